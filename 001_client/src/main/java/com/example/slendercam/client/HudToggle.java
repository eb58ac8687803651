package com.example.slendercam.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Key binding to show / hide the ordinary interface while the camera is active.
 */
@Mod.EventBusSubscriber(modid = "slendercam", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class HudToggle {
    private HudToggle() {}
    /** Default key: H (GLFW key code 72). */
    public static final KeyMapping KEY = new KeyMapping(
            "Show / hide the ordinary interface (camera)",
            72, "Slender Camera");
    /**
     * Starts false on each client start.
     */
    static boolean showVanilla = false;

    /**
     * The key works only after registration through this mod-bus event, which happens once per
     * client start.
     */
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent e) {
        e.register(KEY);
    }
}
