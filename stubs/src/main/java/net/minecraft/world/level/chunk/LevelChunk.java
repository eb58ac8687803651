// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.chunk): a loaded chunk (its blocks live in the level).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    @Override public ChunkPos m_7697_() { return pos; }
    @Override public Level getWorldForge() { return level; }
}
