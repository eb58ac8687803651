// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity.ai.attributes): the attribute suppliers by entity type.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import standin.Mods;

public final class DefaultAttributes {
    private static final AttributeSupplier PLAYER = Player.m_36340_().m_22265_();

    private DefaultAttributes() {}

    /** The player's, else what the mods gave the type in EntityAttributeCreationEvent; null when none. */
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        return type == EntityType.f_20532_ ? PLAYER : Mods.attributes().get(type);
    }
}
