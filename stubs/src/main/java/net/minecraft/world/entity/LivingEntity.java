// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity): health, attributes, hands, hurt and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    public float f_20883_, f_20885_;
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.m_22297_(type);
        supplier = s != null ? s : m_21183_().m_22265_();
        m_21153_(m_21233_());
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(DATA_HEALTH, 1.0f); }

    @Override public Packet<?> m_5654_() { return new Packet<>() {}; }

    /** The entity's instance of an attribute, or null when its type does not have it. */
    public AttributeInstance m_21051_(Attribute a) {
        return attributes.computeIfAbsent(a, k -> supplier.m_22258_(k) ? new AttributeInstance(k, supplier.m_22253_(k)) : null);
    }

    public double m_21133_(Attribute a) {
        AttributeInstance i = m_21051_(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.m_22135_();
    }

    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH); }
    public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH, Math.max(0, Math.min(health, m_21233_()))); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return m_21223_() <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0; }

    public float m_6080_() { return f_20885_; }
    public void m_5616_(float yaw) { f_20885_ = yaw; }
    public void m_5618_(float yaw) { f_20883_ = yaw; }
    @Override public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        super.m_7678_(x, y, z, yaw, pitch);
        f_20885_ = f_20883_ = yaw;
    }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    /** True when no block stands between this entity's eyes and the other's. */
    public boolean m_142582_(Entity other) {
        return f_19853_.m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Only a removed entity is immune here; the game's check also honours the entity's
     * invulnerable flag unless the source bypasses it.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_(); }

    /** Forge's LivingAttackEvent first (cancelled: no damage), then invulnerability, then the damage. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (f_19853_.f_46443_ || m_213877_() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        if (m_6673_(source)) return false;
        // The full amount comes off here: unlike the game, there is no armor, no brief immunity
        // after a hit, no knockback and no LivingHurtEvent or LivingDamageEvent.
        m_21153_(m_21223_() - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /**
     * Empty here; the game's death posts LivingDeathEvent, drops loot and marks the entity dead.
     */
    public void m_6667_(DamageSource source) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
        // This removes the entity on either side; the game's death tick removes it only on the
        // server.
        if (m_21224_() && ++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
    }

    /** Gravity, movement by velocity and friction. */
    public void m_8107_() {
        Vec3 v = m_20184_();
        m_6478_(MoverType.SELF, v);
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * friction, (m_20184_().f_82480_ - 0.08) * 0.98, v.f_82481_ * friction);
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", m_21223_()); }

    @Override
    protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health")); }
}
