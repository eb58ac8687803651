// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.block.state): a block in the world (one per block kind).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One state per Block, without properties; all answers come from its Block.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return block.standinIn(tag); }
    public boolean m_60795_() { return block == Blocks.f_50016_ || block == Blocks.CAVE_AIR; }
    /**
     * Only a full cube or empty here; the game has many other shapes.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.standinSolid() ? Shapes.m_83144_() : Shapes.m_83040_(); }
    /** Full blocks are sturdy on every face. */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.standinSolid(); }
    public boolean m_60815_() { return block.standinSolid(); }
    public FluidState m_60819_() { return block == Blocks.WATER ? FluidState.WATER : FluidState.EMPTY; }
    public SoundType m_60827_() { return block.standinSound(); }
    public int m_60791_() { return block.standinLight(); }

    @Override public String toString() { return block.standinId().toString(); }
}
