// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.levelgen): which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether the block counts as the top of the column for this heightmap. */
        public boolean standinCounts(BlockState s) {
            boolean blocking = s.m_60815_() || !s.m_60819_().m_76178_();
            return switch (this) {
                case WORLD_SURFACE -> !s.m_60795_();
                case OCEAN_FLOOR -> s.m_60815_();
                case MOTION_BLOCKING -> blocking;
                case MOTION_BLOCKING_NO_LEAVES -> blocking && !s.m_204336_(BlockTags.f_13035_);
            };
        }
    }
}
