// Stand-in of Minecraft 1.19.2 (net.minecraft.server.level): the server level's loaded chunks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    final Map<Long, LevelChunk> loaded = new HashMap<>();

    /** The chunk if it is loaded, else null. */
    public LevelChunk m_7131_(int x, int z) { return loaded.get(ChunkPos.m_45589_(x, z)); }
}
