// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity.item): a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_); }
    @Override public Packet<?> m_5654_() { return new Packet<>() {}; }

    public ItemStack m_32055_() { return f_19804_.m_135370_(DATA_ITEM); }
    public void m_32045_(ItemStack stack) { f_19804_.m_135381_(DATA_ITEM, stack); }

    /** Falls, and despawns after five minutes. */
    @Override
    public void m_8119_() {
        m_6478_(MoverType.SELF, m_20184_());
        // Friction is 0.98 everywhere here; the game also scales horizontal speed on the ground by
        // the block's friction.
        m_20334_(m_20184_().f_82479_ * 0.98, (m_20184_().f_82480_ - 0.04) * 0.98, m_20184_().f_82481_ * 0.98);
        if (!f_19853_.f_46443_ && (++age >= 6000 || m_32055_().m_41619_())) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag tag) {
        // The game writes Age as a short.
        tag.m_128405_("Age", age);
        tag.m_128365_("Item", m_32055_().m_41739_(new CompoundTag()));
    }

    @Override protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }
}
