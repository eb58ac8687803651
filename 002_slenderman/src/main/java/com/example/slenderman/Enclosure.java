package com.example.slenderman;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tests whether a position is indoors: a roof overhead and walls on most sides.
 *
 * <p>Reads blocks only; nothing is changed.
 */
public final class Enclosure {

    /** Max distance to look for a roof above the player's head. */
    public static final int ROOF_HEIGHT = 12;
    /** How far out a wall may be for its direction to count as closed. */
    public static final double WALL_DISTANCE = 5.0;
    /** Minimum number of sides (of 8 compass points) that must be blocked. */
    public static final int WALLS_NEEDED = 5;

    private Enclosure() {}

    /**
     * @return how many blocks above the player's eye the first solid thing is, or -1 if there is
     *         no roof within {@code maxUp} blocks or an unloaded block is reached first.
     */
    public static int roofAbove(Level level, double x, double eyeY, double z, int maxUp) {
        int ix = Mth.m_14107_(x);
        int iz = Mth.m_14107_(z);
        // Start one block above the eye's cell so the block the head occupies never counts as
        // roof. A result of 1 means the block directly over that one.
        int y0 = Mth.m_14107_(eyeY) + 1;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // A maxUp of zero or less runs no iteration and reports no roof.
        for (int dy = 0; dy < maxUp; dy++) {
            m.m_122178_(ix, y0 + dy, iz);
            if (!level.m_46805_(m)) return -1;          // unloaded — don't claim anything
            if (isSolid(level, m)) return dy + 1;
        }
        return -1;
    }

    /** Eight compass points; a side counts as walled if a solid sits within WALL_DISTANCE at eye
     *  height or 0.9 below it, so a low obstacle still blocks the way. */
    public static int closedDirections(Level level, double x, double eyeY, double z) {
        int closed = 0;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        double[] heights = {eyeY, eyeY - 0.9};
        for (int d = 0; d < 8; d++) {
            // Steps of 45 degrees. For example, d = 2 gives (cos, sin) = (0, 1), pointing along
            // +z, and the diagonals advance about 0.707 per unit on each axis.
            double a = d * Math.PI / 4.0;
            double dx = Math.cos(a), dz = Math.sin(a);
            boolean hit = false;
            // Samples at t = 0.7, 1.2, … 4.7, nine per height. The next step, 5.2, exceeds
            // WALL_DISTANCE.
            for (double t = 0.7; t <= WALL_DISTANCE && !hit; t += 0.5) {
                for (double h : heights) {
                    m.m_122178_(Mth.m_14107_(x + dx * t), Mth.m_14107_(h), Mth.m_14107_(z + dz * t));
                    // Unloaded samples are skipped, so a side that runs into unloaded blocks
                    // counts as open.
                    if (level.m_46805_(m) && isSolid(level, m)) {
                        hit = true;
                        break;
                    }
                }
            }
            if (hit) closed++;
        }
        return closed;
    }

    public static boolean isEnclosed(Level level, double x, double eyeY, double z) {
        // The roof test runs first, and the eight-ray wall scan is skipped when it fails.
        return roofAbove(level, x, eyeY, z, ROOF_HEIGHT) > 0
                && closedDirections(level, x, eyeY, z) >= WALLS_NEEDED;
    }

    private static boolean isSolid(Level level, BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        if (s.m_60795_() || s.m_204336_(BlockTags.f_13035_)) return false;
        return !s.m_60812_(level, pos).m_83281_();
    }
}
