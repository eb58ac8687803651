// Stand-in of Minecraft 1.19.2 (net.minecraft.server.level): the server's overworld: time, chunks around players, entities, saving.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Out;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player are loaded. */
    public static final int VIEW = 4;
    private final MinecraftServer server;
    private final ServerChunkCache chunks = new ServerChunkCache();
    private final DimensionDataStorage dataStorage;
    private final long seed;

    /** Opens the level from its saved tag (empty for a new world); saved data lives in dir/data. */
    public ServerLevel(MinecraftServer server, File dir, CompoundTag tag) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(new File(dir, "data"));
        seed = tag.m_128441_("Seed") ? tag.m_128454_("Seed") : f_46441_.m_188505_();
        gameTime = tag.m_128454_("Time");
        dayTime = tag.m_128454_("DayTime");
        CompoundTag blocks = tag.m_128469_("Blocks");
        for (String k : blocks.m_128431_()) {
            Block b = Blocks.standinById(new ResourceLocation(blocks.m_128461_(k)));
            if (b != null) m_7731_(BlockPos.m_122022_(Long.parseLong(k)), b.m_49966_(), 3);
        }
        CompoundTag list = tag.m_128469_("Entities");
        for (String k : list.m_128431_()) {
            CompoundTag e = list.m_128469_(k);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(e.m_128461_("id")));
            Entity entity = type == null ? null : type.m_20615_(this);
            if (entity == null) continue;
            entity.m_20258_(e);
            m_7967_(entity);
        }
    }

    public CompoundTag standinSave() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Seed", seed);
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        CompoundTag blocks = tag.m_128365_("Blocks", new CompoundTag());
        for (Map.Entry<Long, BlockState> e : standinStore.blocks.entrySet()) {
            blocks.m_128359_(e.getKey().toString(), e.getValue().m_60734_().standinId().toString());
        }
        CompoundTag list = tag.m_128365_("Entities", new CompoundTag());
        int i = 0;
        for (Entity e : entities.values()) {
            if (e instanceof Player || e.m_213877_()) continue;
            CompoundTag t = e.m_20240_(new CompoundTag());
            t.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())));
            list.m_128365_("" + i++, t);
        }
        dataStorage.m_78151_();
        return tag;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunks; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public long m_7328_() { return seed; }
    /**
     * The spawn point is fixed at 0, 65, 0 here, where Minecraft reads it from the level's saved
     * data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 65, 0); }
    public void m_8615_(long time) { dayTime = time; }

    @Override public boolean m_46805_(BlockPos pos) {
        return chunks.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    /** One game tick: time, chunks around players, entities other than players. */
    public void m_8793_(BooleanSupplier haveTime) {
        // haveTime is ignored and day time always advances, where Minecraft advances it only while
        // the daylight-cycle game rule is on.
        gameTime++;
        dayTime++;
        standinUpdateChunks();
        standinTickEntities(e -> !(e instanceof Player) && m_46805_(e.m_20183_()));
    }

    /** Loads the chunks near players that are not loaded yet (posting ChunkEvent.Load) and unloads the others. */
    public void standinUpdateChunks() {
        Set<Long> wanted = new HashSet<>();
        // Chunks load at once within the fixed VIEW radius, not through the server's view distance
        // and chunk tickets as in Minecraft.
        for (ServerPlayer p : m_6907_()) {
            ChunkPos c = p.m_146902_();
            for (int x = -VIEW; x <= VIEW; x++)
                for (int z = -VIEW; z <= VIEW; z++) wanted.add(ChunkPos.m_45589_(c.f_45578_ + x, c.f_45579_ + z));
        }
        // Chunks dropped here post no ChunkEvent.Unload, which Forge posts when it unloads a
        // chunk.
        chunks.loaded.keySet().retainAll(wanted);
        for (long key : wanted) {
            if (chunks.loaded.containsKey(key)) continue;
            LevelChunk chunk = new LevelChunk(this, new ChunkPos((int) key, (int) (key >> 32)));
            chunks.loaded.put(key, chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        }
    }

    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            T t = e.m_213877_() ? null : test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** Heard by every player in range but the one named (whose own client plays it). */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16.0 * Math.max(1.0f, volume);
        for (ServerPlayer p : m_6907_()) {
            // The one client hears it through its own sound manager, as the game's sound packet would have it.
            if (p != except && p.m_20275_(x, y, z) < range * range && Minecraft.m_91087_().f_91073_ != null) {
                Minecraft.m_91087_().f_91073_.m_7785_(x, y, z, sound, source, volume, pitch, false);
            }
        }
    }
}
