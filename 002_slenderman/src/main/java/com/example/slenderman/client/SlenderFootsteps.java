package com.example.slenderman.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional footstep replacement.
 * - Client-only. Hooks PlaySoundEvent and,
 *   for the player's own block .step sounds, cancels them and plays two sounds:
 *      footstep_clothing
 *      footstep_step      (boosted on ground surfaces: grass / gravel / dirt / mud)
 *   Surfaces listed in KEEP_VANILLA are left to vanilla.
 *
 * To disable: delete the {@code @Mod.EventBusSubscriber} annotation on this class.
 */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public class SlenderFootsteps {

    public static final boolean ENABLED = true;

    /** Footstep gain while walking. */
    public static final float WALK_VOLUME = 0.10f;
    /** Footstep gain while sprinting. */
    public static final float RUN_VOLUME = 0.20f;

    /** Step sounds whose path contains any of these stay vanilla. */
    private static final String[] KEEP_VANILLA = {
        "sand", "stone", "deepslate", "tuff", "calcite", "basalt", "bricks", "netherrack", "gilded",
        "ancient_debris", "metal", "chain", "copper", "anvil", "lantern", "netherite", "iron",
        "glass", "amethyst", "bone_block", "coral" };
    /** Multiplier applied to the step sound on GROUND surfaces only. */
    public static final float GROUND_STEP_BOOST = 1.2f;
    /** Ground-surface cues — substring match on the vanilla block-sound path (get the boost). */
    private static final String[] GROUND = { "grass", "gravel", "dirt", "mud" };

    private static final SoundEvent CLOTHING =
            new SoundEvent(new ResourceLocation("slenderman", "footstep_clothing"));
    private static final SoundEvent STEP =
            new SoundEvent(new ResourceLocation("slenderman", "footstep_step"));

    /**
     * LOWEST priority, so this runs after other listeners have had their turn at the sound.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance snd = event.getSound();
        if (snd == null) return;
        String path = snd.m_7904_().m_135815_();   // e.g. block.grass.step
        // Only block step sounds, such as block.grass.step, are considered.
        if (!path.startsWith("block.") || !path.endsWith(".step")) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // -------- Own-footstep conditions --------
        // 1) Within 0.5 blocks (squared 0.25) of the player = this is their own step.
        double dx = snd.m_7772_() - mc.f_91074_.m_20185_();
        double dy = snd.m_7780_() - mc.f_91074_.m_20186_();
        double dz = snd.m_7778_() - mc.f_91074_.m_20189_();
        // Squared distance; 0.25 means within 0.5 blocks of the player's feet position, which is
        // taken as the player's own step.
        if (dx * dx + dy * dy + dz * dz > 0.25) return;
        // 2) Footstep replacement is enabled in the sound options.
        if (!SlenderSoundOptions.footstepsOn()) return;

        // Substring match on the whole path, so "stone" also covers any path containing it, and
        // "deepslate" covers block.deepslate_bricks.step. This check runs before GROUND, so a path
        // matching both stays vanilla.
        for (String maskKey : KEEP_VANILLA) {
            if (path.contains(maskKey)) return;   // keep vanilla untouched
        }

        // Setting a null sound cancels the original step; the two replacements follow.
        event.setSound(null);     // drop the original footstep
        // The gain depends on sprinting: 0.10 walking, 0.20 sprinting. The ground boost raises
        // only the step sound, to 0.12 or 0.24.
        float vol = mc.f_91074_.m_20142_() ? RUN_VOLUME : WALK_VOLUME;
        // GROUND surfaces get the boost on the step sound only — clothing keeps the plain gain.
        boolean onGround = false;
        for (String g : GROUND) if (path.contains(g)) { onGround = true; break; }
        play(mc, CLOTHING, vol);
        play(mc, STEP, onGround ? vol * GROUND_STEP_BOOST : vol);
    }

    /** Plays a non-positional cue at the given gain. */
    private static void play(Minecraft mc, SoundEvent ev, float vol) {
        // Played at pitch 1.0, non-looping, with no attenuation and player-relative coordinates
        // (0, 0, 0).
        mc.m_91106_().m_120367_(new SimpleSoundInstance(
                ev.m_11660_(), SoundSource.PLAYERS, vol, 1.0f,
                RandomSource.m_216327_(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }
}
