// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity.player): abilities, inventory, food; moved by its client.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    protected Player(EntityType<? extends Player> type, Level level) { super(type, level); }

    protected Player(Level level) { this(EntityType.f_20532_, level); }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
    }

    public Abilities m_150110_() { return abilities; }
    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return foodData; }
    /**
     * A fixed name; the game uses the name from the player's profile.
     */
    @Override public Component m_7755_() { return Component.m_237113_("Player"); }

    /** Shown on the player's screen (action bar or chat); the server's player sends it, the client's shows it. */
    public void m_5661_(Component message, boolean actionBar) {}

    @Override public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    @Override public boolean m_6673_(DamageSource source) {
        // The game also spares drowning, fall, fire and freeze damage when the matching game rule
        // is off.
        return super.m_6673_(source) || abilities.f_35934_ && !source.m_19378_();
    }

    /** A player's position comes from its client, so the server does not move it. */
    @Override public void m_8107_() {}

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag a = new CompoundTag();
        abilities.m_35945_(a);
        tag.m_128365_("abilities", a);
        tag.m_128365_("Inventory", inventory.standinSave());
        // Only the food level is saved; the game also saves saturation, exhaustion and the food
        // tick timer.
        tag.m_128405_("foodLevel", foodData.m_38702_());
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        abilities.m_35950_(tag.m_128469_("abilities"));
        inventory.standinLoad(tag.m_128469_("Inventory"));
        if (tag.m_128441_("foodLevel")) foodData.m_38705_(tag.m_128451_("foodLevel"));
    }
}
