// Stand-in of Minecraft 1.19.2 (net.minecraft.core): only what the mods call.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) { normal = new Vec3i(x, y, z); }

    public int m_122411_() { return ordinal(); }
    /**
     * A negative i wraps by floorMod here, so -1 gives EAST, while the game takes the absolute
     * remainder, so -1 gives UP.
     */
    public static Direction m_122376_(int i) { return values()[Math.floorMod(i, 6)]; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }
    public Vec3i m_122436_() { return normal; }
    public Axis m_122434_() { return m_122429_() != 0 ? Axis.X : m_122430_() != 0 ? Axis.Y : Axis.Z; }

    /** Yaw of a horizontal direction: south 0, west 90, north 180, east 270. */
    public float m_122435_() {
        return switch (this) { case SOUTH -> 0; case WEST -> 90; case NORTH -> 180; case EAST -> 270; default -> 0; };
    }

    /** Horizontal direction a yaw faces. */
    public static Direction m_122364_(double yaw) {
        Direction[] h = {SOUTH, WEST, NORTH, EAST};
        return h[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    public static Direction m_122378_(int x, int y, int z) {
        for (Direction d : values()) if (d.m_122429_() == x && d.m_122430_() == y && d.m_122431_() == z) return d;
        return null;
    }

    public enum Axis {
        X, Y, Z;
        public boolean m_122478_() { return this == Y; }
        public boolean m_122479_() { return this != Y; }
    }
}
