// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity): position, box, synched data, saving and ticking.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    public Level f_19853_;
    public final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19861_, f_19862_;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean removed, sprinting, invisible;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public abstract Packet<?> m_5654_();

    public void m_8119_() {}
    public void m_7350_(EntityDataAccessor<?> key) {}
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6087_() { return false; }
    /**
     * A NaN box size is used as is, while Minecraft replaces it by 1 and also multiplies by the
     * view scale.
     */
    public boolean m_6783_(double distSqr) {
        double d = m_20191_().m_82362_() * 64.0;
        return distSqr < d * d;
    }
    public void m_213846_(Component message) {}
    public Component m_7755_() { return type.m_20676_(); }
    public int m_8088_() { return 0; }
    public CommandSourceStack m_20203_() { return new CommandSourceStack(this, f_19853_.m_7654_(), m_8088_()); }

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> m_6095_() { return type; }
    public RandomSource m_217043_() { return f_19796_; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    /**
     * Clamps to [-90, 90], while Minecraft's pitch setter does not clamp but ignores a non-finite
     * value.
     */
    public void m_146926_(float pitch) { xRot = Mth.m_14036_(pitch, -90.0f, 90.0f); }
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }
    public float m_20205_() { return type.m_20678_(); }
    public float m_20206_() { return type.m_20679_(); }
    public float m_20192_() { return m_20206_() * 0.85f; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(Mth.m_14139_(partial, f_19854_, x), Mth.m_14139_(partial, f_19855_, y), Mth.m_14139_(partial, f_19856_, z));
    }
    public Vec3 m_20299_(float partial) { return m_20318_(partial).m_82520_(0, m_20192_(), 0); }
    public double m_20275_(double px, double py, double pz) { return m_20182_().m_82531_(px, py, pz); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB box) { bb = box; }
    public void m_6034_(double px, double py, double pz) {
        x = px;
        y = py;
        z = pz;
        double w = m_20205_() / 2.0;
        m_20011_(new AABB(px - w, py, pz - w, px + w, py + m_20206_(), pz + w));
    }
    public void m_7678_(double px, double py, double pz, float yaw, float pitch) {
        m_146922_(yaw);
        m_146926_(pitch);
        f_19859_ = yaw;
        f_19860_ = pitch;
        f_19854_ = px;
        f_19855_ = py;
        f_19856_ = pz;
        m_6034_(px, py, pz);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    /** Moves by the given amount, stopped by solid blocks axis by axis (y first). */
    public void m_6478_(MoverType mover, Vec3 d) {
        // x always goes before z here, while Minecraft moves first along whichever of x and z has
        // the larger amount.
        AABB b = m_20191_();
        double dy = collide(b, 1, d.f_82480_);
        b = b.m_82386_(0, dy, 0);
        double dx = collide(b, 0, d.f_82479_);
        b = b.m_82386_(dx, 0, 0);
        double dz = collide(b, 2, d.f_82481_);
        f_19862_ = dx != d.f_82479_ || dz != d.f_82481_;
        f_19861_ = d.f_82480_ < 0 && dy != d.f_82480_;
        // Only vertical motion is zeroed, while Minecraft also zeroes x or z motion when that axis
        // hits a block.
        if (dy != d.f_82480_) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        if (f_19861_) f_19789_ = 0;
        else if (dy < 0) f_19789_ -= dy;
        m_6034_(x + dx, y + dy, z + dz);
    }

    private double collide(AABB b, int axis, double m) {
        if (m == 0) return 0;
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        double[] slo = lo.clone(), shi = hi.clone();
        if (m > 0) shi[axis] += m; else slo[axis] += m;
        for (int bx = Mth.m_14107_(slo[0]); bx < shi[0]; bx++)
            for (int by = Mth.m_14107_(slo[1]); by < shi[1]; by++)
                for (int bz = Mth.m_14107_(slo[2]); bz < shi[2]; bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    // A non-empty collision shape blocks as a full cell, while Minecraft collides
                    // with the shape itself, steps up low ledges and collides with some entities
                    // too.
                    if (f_19853_.m_8055_(p).m_60812_(f_19853_, p).m_83281_()) continue;
                    double[] c = {bx, by, bz};
                    if (m > 0 && c[axis] >= hi[axis] - 1.0E-7) m = Math.min(m, c[axis] - hi[axis]);
                    else if (m < 0 && c[axis] + 1 <= lo[axis] + 1.0E-7) m = Math.max(m, c[axis] + 1 - lo[axis]);
                }
        return m;
    }

    /**
     * Any fluid in the feet block counts, lava included, while Minecraft tracks water contact of
     * the whole box each tick.
     */
    public boolean m_20069_() { return !f_19853_.m_6425_(m_20183_()).m_76178_(); }
    public boolean m_20096_() { return f_19861_; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean on) { sprinting = on; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean on) { invisible = on; }
    public boolean m_5833_() { return false; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }

    public ItemEntity m_19998_(ItemLike item) { return m_19983_(new ItemStack(item)); }
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || f_19853_.f_46443_) return null;
        ItemEntity drop = new ItemEntity(f_19853_, x, y, z, stack);
        f_19853_.m_7967_(drop);
        return drop;
    }

    /** Saves position, motion, rotation, id, Forge data and the entity's own values. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Flat X, Y, Z, MX, MY, MZ, Yaw and Pitch tags stand where Minecraft writes Pos, Motion
        // and Rotation lists, so these tags are not interchangeable with the game's.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("MX", deltaMovement.f_82479_);
        tag.m_128347_("MY", deltaMovement.f_82480_);
        tag.m_128347_("MZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_20256_(new Vec3(tag.m_128459_("MX"), tag.m_128459_("MY"), tag.m_128459_("MZ")));
        f_19789_ = tag.m_128457_("FallDistance");
        f_19861_ = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_7378_(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
