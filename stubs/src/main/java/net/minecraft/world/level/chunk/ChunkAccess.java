// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.chunk): any chunk (loaded ones are LevelChunks).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class ChunkAccess {
    public abstract ChunkPos m_7697_();

    /** Forge's accessor of the chunk's level. */
    public abstract Level getWorldForge();
}
