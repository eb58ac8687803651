package com.example.slenderman;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A flat picture attached to a block face: a thin slab lying on the face of its support blocks.
 *
 * <h3>Geometry</h3>
 * The slab sits {@link #OFFSET} off the surface so it does not z-fight with it. Its size is
 * given as a <em>height</em>, with the width derived from the picture's aspect ratio. The
 * bounding box hugs the slab.
 *
 * <p>The decal breaks when hit by a player or when its support is no longer there.
 */
public class SlenderDecalEntity extends Entity {

    // --- variants ---------------------------------------------------------------------------
    public static final int WHITE = 0;
    public static final int SLENDER = 1;
    public static final int TREE_A = 2;
    public static final int TREE_B = 3;
    /**
     * NAMES and ASPECT are both indexed by the variant constants. Variants are clamped to the
     * NAMES range, so ASPECT must be at least as long.
     */
    public static final String[] NAMES = {"white", "slender", "tree_a", "tree_b"};

    /** Width/height ratio of each variant's picture. */
    public static final float[] ASPECT = {0.46769232f, 0.42521995f, 0.78063244f, 0.8261719f};

    /** Gap between the slab and the surface, in blocks. */
    public static final double OFFSET = 0.012;

    /** In-world height range in blocks. */
    public static final float MIN_HEIGHT = 2.0f;
    /**
     * Example: a SLENDER decal 2.5 high is 2.5 × 0.42521995 ≈ 1.063 wide.
     */
    public static final float MAX_HEIGHT = 3.0f;

    /**
     * Gives a box 0.06 thick along the face normal.
     */
    private static final double HALF_THICK = 0.03;

    // --- synched data -----------------------------------------------------------------------
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.m_135353_(SlenderDecalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FACE =
            SynchedEntityData.m_135353_(SlenderDecalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_HEIGHT =
            SynchedEntityData.m_135353_(SlenderDecalEntity.class, EntityDataSerializers.f_135029_);
    /** Quarter turns (0–3) around the face normal. */
    private static final EntityDataAccessor<Integer> DATA_SPIN =
            SynchedEntityData.m_135353_(SlenderDecalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_FLIP =
            SynchedEntityData.m_135353_(SlenderDecalEntity.class, EntityDataSerializers.f_135035_);

    /**
     * While false, makeBox returns a 0.6-block placeholder cube.
     */
    private boolean ready; // false until setup()/load tells us where we are
    /**
     * Counts server ticks between support re-checks. It is not saved, so the first check after
     * loading comes within 20 ticks.
     */
    private int supportCheck;

    public SlenderDecalEntity(EntityType<? extends SlenderDecalEntity> type, Level level) {
        super(type, level);
    }

    // --- data -------------------------------------------------------------------------------

    @Override
    protected void m_8097_() {
        // Defaults that hold until setup or load supplies real values.
        this.f_19804_.m_135372_(DATA_VARIANT, SLENDER);
        this.f_19804_.m_135372_(DATA_FACE, Direction.SOUTH.m_122411_());
        this.f_19804_.m_135372_(DATA_HEIGHT, 2.5f);
        this.f_19804_.m_135372_(DATA_SPIN, 0);
        this.f_19804_.m_135372_(DATA_FLIP, false);
    }

    /** Full placement in one synced shot — call on the server at spawn. */
    public void setup(int variant, Direction face, float height, int spin, boolean flip) {
        // Variant is clamped so the ASPECT lookup stays in range, and spin is masked to 0–3. Face
        // and height are stored as given.
        this.f_19804_.m_135381_(DATA_VARIANT, Mth.m_14045_(variant, 0, NAMES.length - 1));
        this.f_19804_.m_135381_(DATA_FACE, face.m_122411_());
        this.f_19804_.m_135381_(DATA_HEIGHT, height);
        this.f_19804_.m_135381_(DATA_SPIN, spin & 3);
        this.f_19804_.m_135381_(DATA_FLIP, flip);
        // Must be set before the box is built, or makeBox would return the placeholder cube.
        this.ready = true;
        this.m_20011_(makeBox());
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(DATA_VARIANT);
    }

    public Direction getFace() {
        return Direction.m_122376_(this.f_19804_.m_135370_(DATA_FACE));
    }

    public float getDecalHeight() {
        return this.f_19804_.m_135370_(DATA_HEIGHT);
    }

    public float getDecalWidth() {
        return getDecalHeight() * ASPECT[getVariant()];
    }

    public int getSpin() {
        return this.f_19804_.m_135370_(DATA_SPIN);
    }

    public boolean isFlipped() {
        return this.f_19804_.m_135370_(DATA_FLIP);
    }

    /**
     * The slab's own axes in world space: {@code {right, up}} for a given face + spin.
     */
    public static Direction[] axes(Direction face, int spin) {
        // Up has to be perpendicular to the face normal. Otherwise the cross product below is zero
        // and the result falls back to EAST.
        Direction up = face.m_122434_().m_122479_() ? Direction.UP : Direction.NORTH;
        // Example: face SOUTH (0,0,1) with up UP (0,1,0) gives up × face = (1,0,0), so right is
        // EAST.
        Direction right = cross(up, face);
        // Each quarter turn makes the old right the new up. For SOUTH with spin 1, up becomes EAST
        // and right becomes EAST × SOUTH = DOWN.
        for (int i = 0; i < (spin & 3); i++) {
            up = right;
            right = cross(up, face);
        }
        return new Direction[]{right, up};
    }

    private static Direction cross(Direction a, Direction b) {
        Vec3i c = a.m_122436_().m_7724_(b.m_122436_());
        Direction d = Direction.m_122378_(c.m_123341_(), c.m_123342_(), c.m_123343_());
        // A zero vector, which comes only from parallel inputs, falls back to EAST.
        return d == null ? Direction.EAST : d;
    }

    private AABB makeBox() {
        if (!ready) {
            // A 0.6-block cube centred on the position, used until the real shape is known.
            return new AABB(m_20185_() - 0.3, m_20186_() - 0.3, m_20189_() - 0.3,
                    m_20185_() + 0.3, m_20186_() + 0.3, m_20189_() + 0.3);
        }
        Direction face = getFace();
        Direction[] ax = axes(face, getSpin());
        double w = getDecalWidth(), h = getDecalHeight();
        // Box = projection of the rotated rectangle onto x/y/z, thickness along the normal.
        double hx = (Math.abs(ax[0].m_122429_()) * w + Math.abs(ax[1].m_122429_()) * h) * 0.5;
        double hy = (Math.abs(ax[0].m_122430_()) * w + Math.abs(ax[1].m_122430_()) * h) * 0.5;
        double hz = (Math.abs(ax[0].m_122431_()) * w + Math.abs(ax[1].m_122431_()) * h) * 0.5;
        // The projection is zero on the normal axis, so that half-extent is set to the slab's
        // half-thickness.
        if (face.m_122429_() != 0) hx = HALF_THICK;
        if (face.m_122430_() != 0) hy = HALF_THICK;
        if (face.m_122431_() != 0) hz = HALF_THICK;
        return new AABB(m_20185_() - hx, m_20186_() - hy, m_20189_() - hz,
                m_20185_() + hx, m_20186_() + hy, m_20189_() + hz);
    }

    @Override
    public void m_6034_(double x, double y, double z) {
        super.m_6034_(x, y, z);
        // The box is in absolute coordinates, so it has to be rebuilt whenever the position moves.
        m_20011_(makeBox());
    }

    /** Synched data resolves face/spin/height on the client — rebuild the box when it lands. */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        this.ready = true; // a synced set is always a real placement
        m_20011_(makeBox());
    }

    // --- placement validity -----------------------------------------------------------------

    /**
     * Whether a slab of the given size can lie flush at {@code centre} on {@code face}: every
     * block behind the slab must have a sturdy face towards it. {@code surface} (optional)
     * filters the support blocks; {@code chunk} (optional) keeps support and front blocks
     * inside one chunk; {@code checkFront} also requires the space in front to be free.
     */
    public static boolean fits(Level level, Direction face, Vec3 centre,
                               float w, float h, int spin, ChunkPos chunk,
                               Predicate<BlockState> surface,
                               boolean checkFront) {
        Direction[] ax = axes(face, spin);
        double[] c = {centre.f_82479_, centre.f_82480_, centre.f_82481_};
        int[] n = {face.m_122429_(), face.m_122430_(), face.m_122431_()};
        int[] lo = new int[3], hi = new int[3];
        for (int i = 0; i < 3; i++) {
            if (n[i] != 0) {
                // On the normal axis the support block lies a quarter block behind the centre.
                int support = Mth.m_14107_(c[i] - n[i] * 0.25);
                lo[i] = hi[i] = support;
            } else {
                int[] r = {ax[0].m_122429_(), ax[0].m_122430_(), ax[0].m_122431_()};
                int[] u = {ax[1].m_122429_(), ax[1].m_122430_(), ax[1].m_122431_()};
                double ext = Math.abs(r[i]) * w + Math.abs(u[i]) * h;
                // The ±0.001 stops an edge lying exactly on a block boundary from pulling in the
                // neighbour. Example: centre 5.5, extent 1 gives lo = 5 and hi = 5.
                lo[i] = Mth.m_14107_(c[i] - ext * 0.5 + 0.001);
                hi[i] = Mth.m_14107_(c[i] + ext * 0.5 - 0.001);
            }
        }

        // If the size is near zero, lo can exceed hi. The loops then run no iteration and the slab
        // counts as fitting.
        for (int x = lo[0]; x <= hi[0]; x++)
            for (int y = lo[1]; y <= hi[1]; y++)
                for (int z = lo[2]; z <= hi[2]; z++) {
                    BlockPos support = new BlockPos(x, y, z);
                    BlockPos front = support.m_121945_(face);
                    // Every support block and the block in front of it must both lie inside the
                    // given chunk.
                    if (chunk != null && (!in(chunk, support) || !in(chunk, front))) return false;
                    if (y < level.m_141937_() || front.m_123342_() < level.m_141937_()) return false;
                    if (y >= level.m_151558_() || front.m_123342_() >= level.m_151558_()) return false;
                    BlockState s = level.m_8055_(support);
                    // One unsuitable support block rejects the whole slab.
                    if (!s.m_60783_(level, support, face)) return false;
                    if (surface != null && !surface.test(s)) return false;
                    if (checkFront) {
                        // The space in front must have no collision and no fluid.
                        BlockState f = level.m_8055_(front);
                        if (!f.m_60812_(level, front).m_83281_()) return false;
                        if (!f.m_60819_().m_76178_()) return false;
                    }
                }
        return true;
    }

    private static boolean in(ChunkPos cp, BlockPos p) {
        // Chunk bounds are inclusive at both ends.
        return p.m_123341_() >= cp.m_45604_() && p.m_123341_() <= cp.m_45608_()
                && p.m_123343_() >= cp.m_45605_() && p.m_123343_() <= cp.m_45609_();
    }

    /** World position of the slab's own surface centre for a given support block + face. */
    public static Vec3 faceCentre(BlockPos support, Direction face, double off) {
        // Example: support y = 64, face UP, off 0.012 gives y = 64.5 + 0.512 = 65.012.
        double d = 0.5 + off;
        return new Vec3(
                support.m_123341_() + 0.5 + face.m_122429_() * d,
                support.m_123342_() + 0.5 + face.m_122430_() * d,
                support.m_123343_() + 0.5 + face.m_122431_() * d);
    }

    public static SlenderDecalEntity spawn(Level level, int variant, Direction face,
                                           Vec3 centre, float height, int spin, boolean flip) {
        // setup runs before the position is set, so the box rebuilt on move already has the real
        // shape.
        SlenderDecalEntity e = new SlenderDecalEntity(SlendermanMod.DECAL.get(), level);
        e.setup(variant, face, height, spin, flip);
        e.m_6034_(centre.f_82479_, centre.f_82480_, centre.f_82481_);
        // Returns null when the level refuses the entity.
        return level.m_7967_(e) ? e : null;
    }

    // --- entity behaviour -------------------------------------------------------------------

    @Override
    public boolean m_6783_(double distance) {
        // The distance is squared: renders within 64 blocks, that is, below 4096.
        return distance < 64.0 * 64.0;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public void m_8119_() {
        // Placement sanity: the support wall can be mined out from under us. Re-check once a
        // second and vanish rather than float in mid-air.
        if (!this.f_19853_.f_46443_ && ++supportCheck >= 20) {
            supportCheck = 0;
            // Only sturdy support is re-checked. There is no chunk limit, no surface filter and no
            // front check, so items or fluids in front do not remove it.
            if (!fits(this.f_19853_, getFace(), m_20182_(), getDecalWidth(), getDecalHeight(), getSpin(), null, null, false)) {
                m_146870_();
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_()) return false;
        // Attacks from anything other than a player, and every call on the client, leave the decal
        // in place and return false.
        if (!this.f_19853_.f_46443_ && source.m_7639_() instanceof Player) {
            // Only a player's attack removes it.
            this.f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11988_, SoundSource.BLOCKS, 0.8f, 1.2f);
            m_146870_();
            return true;
        }
        return false;
    }

    // --- persistence ------------------------------------------------------------------------

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Variant is clamped as in setup. A save without Height falls back to the 2.5 default.
        this.f_19804_.m_135381_(DATA_VARIANT, Mth.m_14045_(tag.m_128451_("Variant"), 0, NAMES.length - 1));
        this.f_19804_.m_135381_(DATA_FACE, tag.m_128451_("Face"));
        this.f_19804_.m_135381_(DATA_HEIGHT, tag.m_128441_("Height") ? tag.m_128457_("Height") : 2.5f);
        this.f_19804_.m_135381_(DATA_SPIN, tag.m_128451_("Spin") & 3);
        this.f_19804_.m_135381_(DATA_FLIP, tag.m_128471_("Flip"));
        this.ready = true;
        m_20011_(makeBox());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Key names must match those read in m_7378_.
        tag.m_128405_("Variant", getVariant());
        tag.m_128405_("Face", getFace().m_122411_());
        tag.m_128350_("Height", getDecalHeight());
        tag.m_128405_("Spin", getSpin());
        tag.m_128379_("Flip", isFlipped());
    }

    @Override
    public Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
