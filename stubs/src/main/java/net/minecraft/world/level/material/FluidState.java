// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.material): the fluid in a block, if any.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(false), WATER = new FluidState(true);
    private final boolean water;

    private FluidState(boolean water) { this.water = water; }

    public boolean m_76178_() { return !water; }
}
