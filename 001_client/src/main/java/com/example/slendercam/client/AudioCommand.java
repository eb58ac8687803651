/*
 * Registers a client-side /camaudio command that reports and toggles the two audio flags held in
 * GlitchPort. Each node either shows the current state or calls set, which changes one flag
 * through GlitchPort's setter and then reports the result.
 */
package com.example.slendercam.client;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** /camaudio [original|fast] [on|off]: the camera's audio mix and its FAST volume push. */
@Mod.EventBusSubscriber(modid = "slendercam", value = Dist.CLIENT)
public final class AudioCommand {
    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private AudioCommand() {}

    private static String word(boolean on) { return on ? "ON" : "OFF"; }

    private static int show(CommandSourceStack src) {
        // The "(unavailable)" suffix depends only on SoundFast.working(), so FAST can read ON yet
        // not take effect.
        src.m_81354_(Component.m_237113_("Camera audio: original " + word(GlitchPort.ORIGINAL_AUDIO)
                + ", fast " + word(GlitchPort.FAST_AUDIO) + (SoundFast.working() ? "" : " (unavailable)")), false);
        return 1;
    }

    /**
     * The original argument picks the setter. setOriginalAudio also stops every running camera
     * sound, and setFastAudio makes SoundFast forget its state.
     */
    private static int set(CommandSourceStack src, boolean original, boolean on) {
        if (original) GlitchPort.setOriginalAudio(on);
        else GlitchPort.setFastAudio(on);
        return show(src);
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        // Bare camaudio, original and fast only report. Each on or off leaf calls set, e.g.
        // "/camaudio fast off" runs set(src, false, false).
        event.getDispatcher().register(Commands.m_82127_("camaudio")
                .executes(c -> show(c.getSource()))
                .then(Commands.m_82127_("original")
                        .executes(c -> show(c.getSource()))
                        .then(Commands.m_82127_("on").executes(c -> set(c.getSource(), true, true)))
                        .then(Commands.m_82127_("off").executes(c -> set(c.getSource(), true, false))))
                .then(Commands.m_82127_("fast")
                        .executes(c -> show(c.getSource()))
                        .then(Commands.m_82127_("on").executes(c -> set(c.getSource(), false, true)))
                        .then(Commands.m_82127_("off").executes(c -> set(c.getSource(), false, false)))));
    }
}
