// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level): a flat world's blocks, light, time and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(ResourceKey.m_135785_(null, new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected long gameTime, dayTime;
    /** The blocks that differ from the flat layers (public so a client copy can share the server's). */
    public Store standinStore = new Store();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    /** The flat layers: bedrock at -64, stone to 60, dirt to 63, grass at 64, air above. */
    private static BlockState standinFlat(int y) {
        if (y == -64) return Blocks.f_50752_.m_49966_();
        if (y > -64 && y <= 60) return Blocks.f_50069_.m_49966_();
        if (y > 60 && y <= 63) return Blocks.f_50493_.m_49966_();
        return (y == 64 ? Blocks.f_50440_ : Blocks.f_50016_).m_49966_();
    }

    /**
     * Null on every level here; the game's server-side level returns its server.
     */
    public MinecraftServer m_7654_() { return null; }
    public ResourceKey<Level> m_46472_() { return f_46428_; }
    public DimensionType m_6042_() { return DimensionType.OVERWORLD; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public int m_5736_() { return 63; }
    /**
     * Every position counts as loaded here.
     */
    public boolean m_46805_(BlockPos pos) { return true; }

    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        // The game returns void air outside the height range, not the state used above the flat
        // layers.
        if (y < m_141937_() || y >= m_151558_()) return Blocks.f_50016_.m_49966_();
        BlockState s = standinStore.blocks.get(pos.m_121878_());
        return s != null ? s : standinFlat(y);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /**
     * The flags are ignored: unlike the game, there are no neighbour updates and no block
     * callbacks, and nothing is sent to clients.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_() || m_8055_(pos) == state) return false;
        long key = pos.m_121878_();
        if (state == standinFlat(y)) standinStore.blocks.remove(key); else standinStore.blocks.put(key, state);
        if (state.m_60791_() > 0) standinStore.lights.add(key); else standinStore.lights.remove(key);
        if (!state.m_60795_()) standinStore.highest = Math.max(standinStore.highest, y);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** Height of the column: one above its top block of the kind the heightmap counts. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(standinStore.highest, m_151558_() - 1); y >= m_141937_(); y--) {
            if (type.standinCounts(m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /** Sky light: 15 open to the sky, else 0. Block light: each light source's level less its distance. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // Unlike the game, light passes through solid blocks, and sky light does not spread or
        // fade under cover.
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        int best = m_8055_(pos).m_60791_();
        for (long l : standinStore.lights) {
            BlockPos s = BlockPos.m_122022_(l);
            int d = Math.abs(s.m_123341_() - pos.m_123341_()) + Math.abs(s.m_123342_() - pos.m_123342_())
                    + Math.abs(s.m_123343_() - pos.m_123343_());
            best = Math.max(best, m_8055_(s).m_60791_() - d);
        }
        return best;
    }

    /** How much the sky light drops at this time of day (0 noon .. 11 night). */
    public int m_7445_() {
        // Rain and thunder don't darken the sky here, and the day time is used without the game's
        // curve for the sun's angle.
        double sun = (dayTime % 24000L) / 24000.0 - 0.25;
        double d = 1.0 - (Math.cos(sun * Math.PI * 2.0) * 2.0 + 0.5);
        return (int) (Mth.m_14008_(d, 0.0, 1.0) * 11.0);
    }

    public int m_46803_(BlockPos pos) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - m_7445_(), m_45517_(LightLayer.BLOCK, pos));
    }

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }

    /** Walks the ray's blocks in order (3D DDA); the first one it hits is the result. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.m_45702_(), b = c.m_45693_();
        double[] p = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - p[0], b.f_82480_ - p[1], b.f_82481_ - p[2]};
        int[] cell = {Mth.m_14107_(p[0]), Mth.m_14107_(p[1]), Mth.m_14107_(p[2])}, step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - p[i] : p[i] - cell[i]) * delta[i];
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction missFace = nearest(-d[0], -d[1], -d[2]);
        Direction face = missFace;
        double t = 0;
        // When the start and end points are equal, the start block can still be hit here; the game
        // returns a miss at once.
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (c.hits(this, pos)) return new BlockHitResult(new Vec3(p[0] + d[0] * t, p[1] + d[1] * t, p[2] + d[2] * t), face, pos, false);
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i];
            next[i] += delta[i];
            cell[i] += step[i];
            face = faces[i][step[i] > 0 ? 1 : 0];
        }
        return BlockHitResult.m_82426_(b, missFace, new BlockPos(b.f_82479_, b.f_82480_, b.f_82481_));
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Does nothing; the game's server level sends the sound to nearby players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        // Stored by id, replacing silently: no EntityJoinLevelEvent is posted and no duplicate
        // UUID is refused, both of which the game's server level does.
        entities.put(e.m_19879_(), e);
        return true;
    }

    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, box, x -> true)) {
            T t = test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        return m_142425_(EntityTypeTest.m_156916_(cls), box, filter);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** The nearest player within the distance (any distance when negative), spectators left out. */
    public Player m_45930_(Entity from, double dist) {
        Player best = null;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(from);
            if (!p.m_5833_() && (dist < 0 || d < dist * dist) && (best == null || d < best.m_20280_(from))) best = p;
        }
        return best;
    }

    /** Ticks every entity the filter lets through (saving its old position first), then drops removed ones. */
    protected void standinTickEntities(Predicate<Entity> filter) {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_() || !filter.test(e)) continue;
            e.f_19854_ = e.m_20185_();
            e.f_19855_ = e.m_20186_();
            e.f_19856_ = e.m_20189_();
            e.f_19859_ = e.m_146908_();
            e.f_19860_ = e.m_146909_();
            e.f_19797_++;
            e.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    /** Changed blocks by packed position, the light sources among them, and the highest y ever set. */
    public static final class Store {
        public final Map<Long, BlockState> blocks = new HashMap<>();
        final Set<Long> lights = new HashSet<>();
        int highest = 64;
    }
}
