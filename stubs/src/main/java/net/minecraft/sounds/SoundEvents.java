// Stand-in of Minecraft 1.19.2 (net.minecraft.sounds): the vanilla sound events the mods name.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11988_ = new SoundEvent(new ResourceLocation("entity.item_frame.break"));
}
