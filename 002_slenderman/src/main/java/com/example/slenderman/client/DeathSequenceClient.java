package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * LOCAL jumpscare/death client effects. Watches the death phase of the
 * Slendermen around the player and drives the whole kill: view lock,
 * silenced audio, CRT noise, the portrait, the death crackle and the
 * final fade-out. Touches ONLY the local player.
 */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public final class DeathSequenceClient {

    /** The Slenderman running the death sequence, or null. */
    private static SlendermanEntity killer;
    /** 0 none, 1 locking, 2 eye-locked, 3 portrait, 4 fade-out */
    private static int phase = 0;
    /** Set while a Slenderman death sequence runs; cleared once the
     *  player is alive again with no sequence running. */
    private static boolean slenderKill = false;

    /** True while a Slenderman death sequence runs or has run, until the
     *  player is alive again without one. */
    public static boolean diedToSlender() { return slenderKill; }

    private static int ticks = 0;
    // Lock-on: the head-turn blends from these angles toward the killer.
    private static float startYaw, startPitch;
    /** Whether the master gain was changed and still needs restoring. */
    private static boolean gainChanged = false;

    // ---- Scream echo ----
    private static int echoTick = 0;

    // ---- CRT noise overlay ----
    // Fallback static: a generated 256x256 noise texture (random gray
    // pixels with some colour tint), regenerated at most every 12ms and
    // drawn at a random offset. Used only when the grain textures are
    // missing from the resource packs.
    private static long noiseStartMs = 0L;
    private static DynamicTexture noise;
    private static ResourceLocation noiseLoc;
    private static long lastNoiseMs = 0L;
    private static final Random NOISE_RND = new Random();
    private static final int NOISE_TEX = 256; // texture size

    private static final float PORTRAIT_SCALE = 1.00f;
    // Model top anchor as a fraction of screen height.
    private static final float PORTRAIT_TOP    = 0.15f;
    private static final float PORTRAIT_GLOW_Y = 0.45f; // glow center from top
    private static final float FACE_RX         = 0.22f; // face spot, screen-w
    private static final float FACE_RY         = 0.30f; // screen-h
    private static final float MODEL_DARK = 1.0f;
    // Green glow at 50% intensity.
    private static final float GLOW_DIM = 0.5f;

    private static final float WARP_STRENGTH = 0.055f;  // lens barrel bulge/pinch
    private static final Random FX_RND = new Random();

    private static boolean dramaticActive = false;

    private DeathSequenceClient() {}

    public static boolean isPortrait() { return phase == 3; }

    // Eye-locked angles from the player's eye to the killer's eye,
    // from CURRENT positions.
    private static float[] targetAngles(Minecraft mc, float pt) {
        Vec3 head = mc.f_91074_.m_20299_(pt);
        Vec3 face = killer.m_20299_(pt);
        double dx = face.f_82479_ - head.f_82479_, dy = face.f_82480_ - head.f_82480_, dz = face.f_82481_ - head.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        // Yaw is the atan2 angle in degrees minus 90. A target straight along +Z (dx 0, dz 1)
        // gives 90 - 90 = 0.
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180f / Math.PI)) - 90f;
        // Negated, so a target above the eye (dy > 0) gives a negative pitch.
        float pitch = (float)-(Mth.m_14136_(dy, h) * (180f / Math.PI));
        return new float[]{ yaw, pitch };
    }

    /**
     * Partial-tick smoothed angles for THIS frame. Phase 1 interpolates
     * from the angles the player had when the sequence began over 1.5s,
     * re-aiming each frame at the CURRENT target; later phases hold
     * exactly on it.
     */
    private static float[] angles(Minecraft mc, float pt) {
        float t = 1f;
        // 30 ticks is 1.5s at 20 ticks per second. For example, ticks 15 with pt 0 gives t = 0.5,
        // which smoothstep leaves at 0.5.
        if (phase == 1) t = Mth.m_14036_((ticks + pt) / 30f, 0f, 1f);
        t = t * t * (3f - 2f * t); // smoothstep: gentle ease in/out, no snap
        float[] tgt = targetAngles(mc, pt);
        float yaw = startYaw + Mth.m_14177_(tgt[0] - startYaw) * t;
        // Only the yaw difference goes through m_14177_; pitch blends linearly.
        float pitch = startPitch + (tgt[1] - startPitch) * t;
        return new float[]{ yaw, pitch };
    }

    /** Set the master source volume. Restored by restoreGain(). */
    private static void setGain(float volume) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120358_(SoundSource.MASTER, volume);
            // Set only after the call returns, so a failed change is never "restored".
            gainChanged = true;
        } catch (Throwable ignored) {}
    }

    private static void restoreGain() {
        if (!gainChanged) return;
        // Cleared before the call, so a restore that throws is not retried.
        gainChanged = false;
        try {
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120358_(
                SoundSource.MASTER, mc.f_91066_.m_92147_(SoundSource.MASTER));
        } catch (Throwable ignored) {}
    }

    // ---- Phase driver ----
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, at END only.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        SlendermanEntity found = null;
        int foundPhase = 0;
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            // The Slenderman with the highest death phase is the killer.
            for (Entity ent : mc.f_91073_.m_104735_()) {
                if (ent instanceof SlendermanEntity s) {
                    int p = s.getDeathPhase();
                    // Strict greater-than: on a tie the first Slenderman found stays the killer.
                    // Without a level or player, foundPhase stays 0 and the sequence ends.
                    if (p > foundPhase) { foundPhase = p; found = s; }
                }
            }
        }

        // Latch: running the sequence means a Slenderman killed us. We
        // clear the latch only once the player is alive with no phase,
        // never on a bare null player.
        if (foundPhase != 0) {
            slenderKill = true;
        } else if (mc.f_91074_ != null && mc.f_91074_.m_6084_()) {
            slenderKill = false;
        }

        int old = phase;
        // Any phase change resets ticks, so timings for phase 1 (30 ticks) and phase 4 (24 ticks)
        // count from entry into that phase.
        if (foundPhase != phase) {
            phase = foundPhase;
            ticks = 0;
            // Start angles are taken only when a sequence begins from none, so later phases keep
            // blending from the original view.
            if (foundPhase != 0 && old == 0 && mc.f_91074_ != null) {
                startYaw = mc.f_91074_.m_146908_();
                startPitch = mc.f_91074_.m_146909_();
            }
            if (foundPhase == 2 && old < 2) {
                silenceAll();
                // Checked after silenceAll, which spares the scream source.
                dramaticActive = isScreamPlaying();
                startBreath(mc);
                echoTick = 0;
                noiseStartMs = System.currentTimeMillis();
            }
            // Phase 3 = the portrait. Kill remaining audio and start the
            // death-crackle GATE streamers.
            if (foundPhase == 3) {
                // A jump straight from 0 or 1 to 3 skips the phase-2 block, so audio is silenced
                // here instead.
                if (old < 2) silenceAll();
                restoreGain();
                stopBreath();
                stopLoops();
                deathOn = false;
                coverOn = false;
                bandCount = 0;
                caNow = 0f; fishY = 0f; fishX = 0f; glowFlick = 1f;
                // -1 makes the render stepper re-seed from the new epoch rather than replay old
                // steps.
                processedStep = -1L;
                // Timebase for the 20ms step gate.
                epochNs = System.nanoTime();
                // Zero makes the scratch layer re-roll immediately and skips the drift on its
                // first frame.
                scratchUntil = 0; scratchLast = 0;
                try {
                    lightInst = new DeathLoop("death_light");
                    mediumInst = new DeathLoop("death_medium");
                    heavyInst = new DeathLoop("death_heavy");
                    mc.m_91106_().m_120367_(lightInst);
                    mc.m_91106_().m_120367_(mediumInst);
                    mc.m_91106_().m_120367_(heavyInst);
                } catch (Throwable ignored) {}
            }
            if (foundPhase == 4) { stopBreath(); stopLoops(); }
            // Sequence ended (phase -> 0): clear the stale roaming-loop
            // refs so they can be started again.
            if (foundPhase == 0) {
                stopBreath(); stopLoops(); restoreGain();
                // Clears the stale roaming-loop refs so the loops can start again.
                resetRoamingSounds(mc);
            }
        } else if (foundPhase != 0) {
            ticks++;
        }

        // found is null exactly when foundPhase is 0, so killer is null only when no sequence
        // runs.
        killer = found;

        // Every active phase: force the head onto the killer.
        if (phase != 0 && killer != null && mc.f_91074_ != null) {
            // Tick-time rotation uses partial tick 1. Per-frame angles come from onCameraAngles.
            float[] a = angles(mc, 1f);
            mc.f_91074_.m_146922_(a[0]);
            mc.f_91074_.m_146926_(a[1]);
            // Keep the interpolation prevs pinned too so the view can't
            // trail a frame behind.
            mc.f_91074_.f_19859_ = a[0];
            mc.f_91074_.f_19860_ = a[1];
        }

        // Phase 4: fade the master audio out over 24 ticks.
        if (phase == 4) {
            // Scales the configured master volume, not the current gain, so the fade does not
            // compound. At ticks 0, hold = 1 - 1/24 ≈ 0.96; from ticks 23, hold = 0.
            float g = mc.f_91066_.m_92147_(SoundSource.MASTER);
            float hold = 1f - Mth.m_14036_((ticks + 1f) / 24f, 0f, 1f);
            setGain(g * hold);
        }
    }

    /** Breathing bed played from phase 2. */
    private static SoundInstance breathInst;

    private static void startBreath(Minecraft mc) {
        try {
            breathInst = SimpleSoundInstance.m_119755_(
                new SoundEvent(new ResourceLocation("slendercam", "breathing")), 1.0f, 0.9f);
            mc.m_91106_().m_120367_(breathInst);
        } catch (Throwable ignored) { breathInst = null; }
    }

    private static void stopBreath() {
        if (breathInst == null) return;
        try { Minecraft.m_91087_().m_91106_().m_120399_(breathInst); }
        catch (Throwable ignored) {}
        breathInst = null;
    }

    // ---- Nothing plays during the jumpscare except our sounds -------
    // (phase 2 onward).
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent e) {
        if (phase < 2) return;
        SoundInstance si = e.getSound();
        if (si == null) return;
        // The scream source is exempt so a scream already playing can finish.
        if (si.m_8070_() == SlendermanRoamingSound.SCREAM_SOURCE) return;
        ResourceLocation loc = si.m_7904_();
        if (loc.m_135827_().equals("slendercam")) {
            String p = loc.m_135815_();
            if (p.equals("breathing") || p.equals("static_medium_piece") || p.equals("static_heavy")) return;
        }
        if (loc.m_135827_().equals("slendercamfx")) {
            String p = loc.m_135815_();
            if (p.equals("death_light") || p.equals("death_medium") || p.equals("death_heavy")
                    || p.equals("static_light_full") || p.equals("static_medium_full") || p.equals("static_heavy_full")) return;
        }
        // Anything not whitelisted above is cancelled from phase 2 onward.
        e.setSound(null);
    }

    /** Stop every sound already playing, except the scream source. */
    private static void silenceAll() {
        try {
            SoundManager sm = Minecraft.m_91087_().m_91106_();
            // stop(null, source) kills ALL current sounds in that source.
            for (SoundSource s : SoundSource.values())
                if (s != SlendermanRoamingSound.SCREAM_SOURCE) sm.m_120386_(null, s);
        } catch (Throwable ignored) {}
    }

    /** Whether the last Slenderman scream is still playing. */
    private static boolean isScreamPlaying() {
        try {
            SoundInstance s = SlendermanRoamingSound.lastScream;
            // Any failure counts as not playing.
            return s != null && Minecraft.m_91087_()
                .m_91106_().m_120403_(s);
        } catch (Throwable ignored) { return false; }
    }

    /** Clear the roaming-loop refs on every loaded Slenderman. */
    private static void resetRoamingSounds(Minecraft mc) {
        if (mc.f_91073_ == null) return;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof SlendermanEntity s) s.roamingSound = null;
        }
    }

    // ---- Death crackle (rhythmic digital chop, phase 3) ---------------
    private static DeathLoop lightInst, mediumInst, heavyInst; // client-owned; stopped on cancel/respawn
    /** Loss level at death. */
    private static final float DEATH_LOSS = 30f;
    /** Base noise alpha in the portrait phase. */
    private static final float DEATH_NOISE = 0.30f;
    /** Noise multiplier on an 'on' step and on an 'off' step. */
    private static final float GRAIN_FLASH_ON   = 1.70f, GRAIN_FLASH_OFF = 0.35f;
    private static final float DEATH_CHROMA_LOSS = 100f;
    private static boolean deathOn = false;   // current step active?
    /** Current warp amounts, set per step. */
    public static float fishX = 0f, fishY = 0f, glowFlick = 1f;
    /** Current chromatic-aberration amount 0..1. */
    private static float caNow = 0f;

    /** Whether the current step covers the portrait in black. */
    private static boolean coverOn = false;

    /** Horizontal noise bands (up to 3) that drop almost to black.
     *  Values are FRACTIONS so position/thickness scale to any GUI size.
     *  Re-rolled every 5th step. */
    private static int bandCount = 0, bandTick = 0;
    private static final float[] BAND_Y = new float[3];
    private static final float[] BAND_T = new float[3];

    /** Screen-copy target for the CA warp (resized with the window). */
    private static RenderTarget sceneCopy;

    /** 20ms decision step. */
    private static final long STEP_NS = 20_000_000L;
    /** Probability that a step is 'on'. */
    private static final float DEATH_P = 0.65f;
    private static final long SYNC_MS = 50L;

    /**
     * Start of the 20ms step timeline (System.nanoTime at phase 3 entry
     * or retry begin), or 0 when unset. Read by the audio stream thread.
     */
    private static volatile long epochNs = 0L;
    private static long processedStep = -1L; // last applied step (-1 none)
    private static final long SEED = 0x5EED5L;
    /** Dice probability per step in retry mode. */
    private static final float RETRY_P = 0.55f;
    /** Loss level in retry mode. */
    private static final float RETRY_LOSS = 60f;

    /** splitmix64 finalizer — random access, no streaming order needed. */
    private static long mix(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /**
     * Stateless hash of (step, salt), so any thread can ask for any step in any order and get the
     * same value. The top 24 bits fit a float mantissa exactly, giving a value in [0, 1).
     */
    private static float rnd(long step, int salt) {
        long h = mix(mix(step * 31L + salt) ^ SEED);
        return ((h >>> 40) & 0xFFFFFFL) / 16777216f; // 24 significant bits
    }

    /** Whether the given step is 'on'. Also called from the audio stream
     *  thread. */
    static boolean diceAt(long step) { return rnd(step, 1) < DEATH_P; }

    private static float range(long step, int salt, float a, float b) {
        return a + (b - a) * rnd(step, salt);
    }

    /** Step index since the epoch, shifted back by {@code shiftMs}, or -1
     *  before the epoch is set. */
    private static long currentStep(long shiftMs) {
        long ep = epochNs;
        if (ep == 0L) return -1L;
        // Division truncates toward zero. With a 50ms shift, 105ms after the epoch gives
        // (105-50)/20 = step 2. Shifted times of -19..19ms all map to step 0. Callers skip
        // negative results.
        return (System.nanoTime() - ep - shiftMs * 1_000_000L) / STEP_NS;
    }

    /** Apply every derived effect of one step: CA, warp, glow flicker,
     *  noise bands and the black cover. */
    private static void applyStep(long s) {
        boolean on = (diceAt(s) && DEATH_LOSS > 0f);
        deathOn = on;
        if (on) {
            // Range 0.2..200 divided by 200, so caNow lands in 0.001..1.
            caNow = Mth.m_14036_((range(s, 2, 0.2f, 200f) / 200f), 0f, 1f);
            // With loss 30 the offset range is -0.7..0.35. Only one of fishY and fishX changes per
            // on step; the other keeps its value until an off step clears both.
            if (rnd(s, 3) > 0.85f)      fishY = range(s, 4, -0.01f*(100f-DEATH_LOSS), 0.005f*(100f-DEATH_LOSS));
            else if (rnd(s, 5) > 0.75f) fishX = range(s, 6, -0.01f*(100f-DEATH_LOSS), 0.005f*(100f-DEATH_LOSS));
            // Glow stays between 0.88 and 1 of full.
            glowFlick = 0.88f + 0.12f * rnd(s, 7);
            // Bands are re-rolled only on on-steps whose index is a multiple of 5. Any off step
            // clears them until the next such step.
            if (s % 5 == 0) {
                // rnd is below 1, so this is 1..3; the check below is only a guard.
                bandCount = 1 + (int)(rnd(s, 8) * 3f);   // 1..3 bands
                if (bandCount > 3) bandCount = 3;
                for (int i = 0; i < bandCount; i++) {
                    BAND_Y[i] = rnd(s, 20 + i);
                    // Thickness 0.9..3.3, later scaled by h/1080 into GUI pixels.
                    BAND_T[i] = 0.9f + rnd(s, 30 + i) * 2.4f;
                }
            }
        } else {
            caNow = 0f; fishX = 0f; fishY = 0f;   // hard reset every off step
            bandCount = 0;
        }
        // 35% cover chance, an independent salt-9 draw.
        coverOn = (rnd(s, 9) >= 0.65f);
        lastNoiseMs = 0; // force the static refresh on the new step
    }

    // ---- Retry mode: same step gate with its own probability and loss ----
    /** Last retry step applied (-1 none). */
    private static long retryProcessed = -1L;

    /** Restart the step timeline for retry mode and reset the effect
     *  state. */
    static void retryBegin() {
        // Restarts the same epochNs that phase 3 and the gate streams use, so calling this during
        // phase 3 moves their timeline too.
        epochNs = System.nanoTime();
        retryProcessed = -1L;
        caNow = 0f; fishY = 0f; fishX = 0f;
        lastNoiseMs = 0; // force a fresh static draw
    }

    /** Current CA strength for retry mode. */
    static float retryChroma() { return caNow; }

    /**
     * Retry-mode stepper. Catch-up is capped at 12 steps per call so a
     * stall can't burst the CA.
     */
    static void retryStep() {
        long cur = currentStep(0L);
        if (cur < 0L) return;
        // Same seeding as the phase-3 stepper: only the current step is applied on the first call.
        if (retryProcessed < 0L) retryProcessed = Math.max(-1L, cur - 1L);
        for (int n = 0; retryProcessed < cur && n < 12; n++) {
            retryProcessed++;
            long s = retryProcessed;
            boolean on = rnd(s, 41) < RETRY_P;
            if (on) {
                // cap = (1.5*loss + 50)/200.
                caNow = Mth.m_14036_(range(s, 42, 0.2f,
                    1.5f * RETRY_LOSS + 50f) / 200f, 0f, 1f);
                // With loss 60 the offset range is -0.4..0.2.
                if (rnd(s, 43) > 0.85f)      fishY = range(s, 44, -0.01f*(100f-RETRY_LOSS), 0.005f*(100f-RETRY_LOSS));
                else if (rnd(s, 45) > 0.75f) fishX = range(s, 46, -0.01f*(100f-RETRY_LOSS), 0.005f*(100f-RETRY_LOSS));
            } else {
                caNow = 0f; fishX = 0f; fishY = 0f;
            }
            lastNoiseMs = 0; // refresh the static
        }
        // Steps beyond the 12-per-call cap are skipped so a stall can't burst the CA.
        if (retryProcessed < cur) retryProcessed = cur; // cap: drop, never burst
    }

    /**
     * Render START in phase 3: apply every step up to the current one,
     * at most 12 per frame, then drop the rest.
     */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent e) {
        if (e.phase != TickEvent.Phase.START || phase != 3) return;
        // Visuals read the timeline 50ms behind the audio gate.
        long cur = currentStep(SYNC_MS);
        if (cur < 0L) return;
        // The first frame starts just before the current step, so only that step is applied and
        // earlier ones are never replayed.
        if (processedStep < 0L) processedStep = Math.max(-1L, cur - 1L);
        for (int n = 0; processedStep < cur && n < 12; n++) {
            processedStep++;
            applyStep(processedStep);
        }
        // Steps beyond the 12-per-frame cap are dropped, never burst on a later frame.
        if (processedStep < cur) processedStep = cur;
    }

    /** Looping crackle sound whose audio is gated per step by GateStream. */
    private static final class DeathLoop extends AbstractTickableSoundInstance {
        /**
         * Written on the stream-loading thread and read in the tick, hence volatile.
         */
        volatile boolean streamed;

        DeathLoop(String event) {
            super(new SoundEvent(new ResourceLocation("slendercamfx", event)), SoundSource.MASTER,
                RandomSource.m_216327_());
            f_119578_ = true;
            f_119579_ = 0;
            f_119573_ = 1.0f;
            f_119582_ = true;
            f_119580_ = SoundInstance.Attenuation.NONE;
        }

        public boolean m_7784_() { return true; }

        /**
         * Decoding errors are rethrown as CompletionException so the future fails rather than
         * yielding a null stream. The flag is set only when a gate stream was built.
         */
        public CompletableFuture<AudioStream> getStream(SoundBufferLibrary lib, Sound sound, boolean loop) {
            return lib.m_120204_(sound.m_119790_(), false).thenApply(src -> {
                try {
                    GateStream gs = new GateStream(src);
                    streamed = true;
                    return gs;
                } catch (IOException ex) {
                    throw new CompletionException(ex);
                }
            });
        }

        public void m_7788_() {
            // The loop stops itself once the sequence leaves the portrait phase.
            if (DeathSequenceClient.phase != 3) { m_119609_(); return; }
            // The gate stream does the chopping; otherwise gate the volume.
            if (streamed) { f_119573_ = 1.0f; return; }
            long st = DeathSequenceClient.currentStep(0L);
            // Without a gate stream the volume follows the same dice, using a near-zero value
            // instead of 0 for off steps.
            f_119573_ = (st >= 0L && DeathSequenceClient.diceAt(st)) ? 1.0f : 0.0001f;
        }
    }

    /** Loops the fully decoded source and mutes it on every 'off' step. */
    private static final class GateStream implements AudioStream {
        private final AudioFormat format;
        private final short[] pcm;
        private final ByteOrder order;
        private final int stepSamples;
        private long step = -1L;
        private int stepLeft;
        private boolean on;
        private int pos;

        GateStream(AudioStream src) throws IOException {
            format = src.m_6206_();
            // Gate length in shorts. For example, 44100 Hz * 0.02 = 882. At least 1, so the
            // countdown always reloads.
            stepSamples = Math.max(1, Math.round(format.getSampleRate() * 0.02f));
            List<short[]> chunks = new ArrayList<>();
            ByteOrder ord = ByteOrder.nativeOrder();
            boolean first = true;
            int total = 0;
            while (true) {
                ByteBuffer b = src.m_7118_(32768);
                if (b == null || !b.hasRemaining()) break;
                // The first chunk's byte order is used for reading and for every buffer handed
                // back.
                if (first) { ord = b.order(); first = false; }
                // A trailing odd byte in a chunk does not form a short and is dropped.
                ShortBuffer sb = b.asShortBuffer();
                short[] a = new short[sb.remaining()];
                sb.get(a);
                chunks.add(a);
                total += a.length;
            }
            src.close();
            // At least one sample, so pcm[pos] stays in range on an empty source; that one sample
            // plays as silence.
            short[] all = new short[Math.max(1, total)];
            int p = 0;
            for (short[] a : chunks) {
                System.arraycopy(a, 0, all, p, a.length);
                p += a.length;
            }
            pcm = all;
            order = ord;
        }

        @Override
        public AudioFormat m_6206_() { return format; }

        @Override
        public ByteBuffer m_7118_(int size) {
            // The first read aligns the gate with the shared 20ms timeline, so all three loops and
            // the visuals draw the same on/off dice. With no epoch set it starts at step 0. After
            // that the step advances by samples written, not by the clock.
            if (step < 0L) {
                long ep = DeathSequenceClient.epochNs;
                step = ep == 0L ? 0L : Math.max(0L, (System.nanoTime() - ep) / STEP_NS);
                stepLeft = 0;
            }
            // The request size is in bytes and 16-bit shorts are written, so half as many shorts,
            // at least 1.
            int n = Math.max(1, size / 2);
            ByteBuffer out = BufferUtils.createByteBuffer(n * 2).order(order);
            for (int i = 0; i < n; i++) {
                if (stepLeft <= 0) {
                    // A new dice is taken every stepSamples shorts. Off steps write zeros while
                    // pos keeps advancing, so the loop stays in time.
                    on = DeathSequenceClient.diceAt(step++);
                    stepLeft = stepSamples;
                }
                stepLeft--;
                out.putShort(on ? pcm[pos] : (short) 0);
                // The decoded source wraps around, so the stream never ends.
                if (++pos >= pcm.length) pos = 0;
            }
            out.flip();
            return out;
        }

        @Override
        public void close() {}
    }

    /**
     * Refs are cleared even if stopping fails, so a later phase 3 always creates fresh loops.
     */
    private static void stopLoops() {
        try {
            SoundManager sm = Minecraft.m_91087_().m_91106_();
            if (lightInst != null) sm.m_120399_(lightInst);
            if (mediumInst != null) sm.m_120399_(mediumInst);
            if (heavyInst != null) sm.m_120399_(heavyInst);
        } catch (Throwable ignored) {}
        lightInst = null;
        mediumInst = null;
        heavyInst = null;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Leaving a world resets the sequence so nothing carries into the next session.
        phase = 0;
        slenderKill = false;
        killer = null;
        stopLoops();
        restoreGain();
    }

    /** Last configured FOV seen outside the sequence. */
    private static double normalFov = -1.0;

    // Hold the FOV at its normal value during the sequence.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFov(ViewportEvent.ComputeFov e) {
        // LOWEST priority runs after the other handlers. The FOV is recorded only outside a
        // sequence, and -1 means none was seen, so the FOV is left alone.
        if (!e.usedConfiguredFov()) return;
        if (phase == 0) normalFov = e.getFOV();
        else if (normalFov > 0.0) e.setFOV(normalFov);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (phase == 0 || killer == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        float[] a = angles(mc, (float) e.getPartialTick());
        e.setYaw(a[0]);
        e.setPitch(a[1]);
    }

    @SubscribeEvent
    public static void onGuiPost(RenderGuiEvent.Post e) {
        if (phase < 2) return;
        int w = e.getWindow().m_85445_();
        int h = e.getWindow().m_85446_();
        PoseStack ps = e.getPoseStack();
        GuiComponent.m_93172_(ps, 0, 0, w, h, 0xFF000000);
        // Phase 4 is plain black.
        if (phase == 4) return;
        if (phase == 3) {
            drawPortrait(ps, w, h);
            // The cover hides only the portrait; noise and the warp are drawn on top of it.
            if (coverOn) GuiComponent.m_93172_(ps, 0, 0, w, h, 0xFF000000);
            // On steps give 0.3*1.7 = 0.51 and off steps 0.3*0.35 = 0.105, each jittered by
            // 0.78..1.2 per frame.
            drawNoise(ps, w, h, DEATH_NOISE * (deathOn ? GRAIN_FLASH_ON : GRAIN_FLASH_OFF)
                * (0.78f + 0.42f * FX_RND.nextFloat()));
            // The warp copies the frame as drawn so far, so the portrait and noise are bent too.
            drawBentScene(ps, w, h, caNow);
            return;
        }
        // Phase 2: a strong burst of static, a fade, then a low flicker.
        long now = System.currentTimeMillis();
        long t = now - noiseStartMs;
        float alpha;
        // For the first 260ms alpha is 0.88..0.96, then for 260ms it drops from 0.6 toward 0.12
        // with ±20% jitter.
        if (t < 260L) {
            alpha = 0.88f + 0.08f * NOISE_RND.nextFloat();
        } else if (t < 520L) {
            float k = (t - 260L) / 260f;
            alpha = Mth.m_14179_(k, 0.6f, 0.12f) * (0.8f + 0.4f * NOISE_RND.nextFloat());
        } else {
            long bucket = now / 70L;
            // Seeded per 70ms bucket, so every frame in a bucket gets the same flicker:
            // 0.05..0.14, plus 0.08 in 12% of buckets.
            Random r = new Random(bucket * 7919L);
            alpha = 0.05f + 0.09f * r.nextFloat();
            if (r.nextFloat() < 0.12f) alpha += 0.08f;
        }
        // Scaled by 0.8 and capped at 0.97.
        drawNoise(ps, w, h, Mth.m_14036_(alpha * 0.8f, 0f, 0.97f));
    }

    /** The killer's model with a chromatic triple draw between two glows. */
    private static void drawPortrait(PoseStack ps, int w, int h) {
        float cx = w * 0.5f;
        float cy = h * PORTRAIT_GLOW_Y;
        drawGlow(ps, cx, cy, h * 0.6f, h * 0.55f, 0.46f * glowFlick * GLOW_DIM, 0.4f, 0.48f, 0.2f);
        // Glows are drawn even when the killer is gone.
        if (killer == null) return;
        try {
            int scale = Math.round(h * PORTRAIT_SCALE);
            int x = Math.round(cx);
            int y = Math.round(h * PORTRAIT_TOP + 4f * scale);
            // Channel split offset: about 1.2% of h, jittered 0.7..1.3 per frame, at least 2. For
            // example, h 480 gives 4..7.
            int d = Math.max(2, Math.round(h * 0.012f * (0.7f + 0.6f * FX_RND.nextFloat())));
            RenderSystem.m_157429_(0.62f, 0.1f, 0.85f, 1f);
            InventoryScreen.m_98850_(x - d, y, scale, 0f, 0f, killer);
            RenderSystem.m_157429_(0.1f, 0.45f, 0.12f, 1f);
            InventoryScreen.m_98850_(x + d, y, scale, 0f, 0f, killer);
            RenderSystem.m_157429_(1f, 1f, 0.95f, 1f);
            InventoryScreen.m_98850_(x, y, scale, 0f, 0f, killer);
        } catch (Throwable ignored) {
        } finally {
            // Runs even if a draw throws, so the tint never leaks into later rendering.
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        }
        drawGlow(ps, cx, h * 0.81f, h * 0.5f, h * 0.16f, 0.2f * glowFlick * GLOW_DIM, 0.55f, 0.62f, 0.4f);
    }

    /** Radial chromatic scale for the current pass. */
    private static float caScale = 0f;
    private static final float FISH_K = 0.15625f;

    /**
     * Copy the frame and redraw it as a warped grid; with chroma, the
     * red, green and blue channels are drawn in separate passes, green
     * scaled outward.
     */
    public static void drawBentScene(PoseStack ps, int w, int h, float chroma) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            RenderTarget main = mc.m_91385_();
            int tw = main.f_83915_;
            int th = main.f_83916_;
            // Created lazily and resized whenever the main target's size changes.
            if (sceneCopy == null) {
                sceneCopy = new TextureTarget(tw, th, false, Minecraft.f_91002_);
                sceneCopy.m_83936_(GL11.GL_LINEAR);
            } else if (sceneCopy.f_83915_ != tw || sceneCopy.f_83916_ != th) {
                sceneCopy.m_83941_(tw, th, Minecraft.f_91002_);
            }
            GlStateManager.m_84486_(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager.m_84486_(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.f_83920_);
            GL30.glBlitFramebuffer(0, 0, tw, th, 0, 0, tw, th, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
            // Drawing switches back to the main target after the copy.
            main.m_83947_(false);
            RenderSystem.m_69461_();
            RenderSystem.m_69464_();
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            RenderSystem.m_157453_(0, sceneCopy.m_83975_());
            Matrix4f m = ps.m_85850_().m_85861_();
            int cols = 36;
            int rows = 22;
            // The grid reaches 6% past each edge. Its UVs are clamped to 0..1, so the overshoot
            // repeats the edge pixels.
            float x0 = -0.06f * w;
            float x1 = 1.06f * w;
            float y0 = -0.06f * h;
            float y1 = 1.06f * h;
            // Below this, one unscaled pass is drawn with all channels.
            boolean split = chroma > 0.002f;
            int passes = split ? 3 : 1;
            for (int pass = 0; pass < passes; pass++) {
                if (split) {
                    RenderSystem.m_69444_(pass == 0, pass == 1, pass == 2, false);
                    // Only pass 1 is scaled. With chroma 1, caScale is 0.16, so a corner (dxn² +
                    // dyn² = 2) moves out by a factor of 1.32.
                    caScale = (pass == 1 ? 1f : 0f) * chroma * 0.16f;
                } else {
                    RenderSystem.m_69444_(true, true, true, false);
                    caScale = 0f;
                }
                BufferBuilder b = Tesselator.m_85913_().m_85915_();
                b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
                for (int jj = 0; jj < rows; jj++) {
                    float ya = y0 + (y1 - y0) * jj / (float) rows;
                    float yb = y0 + (y1 - y0) * (jj + 1) / (float) rows;
                    for (int ii = 0; ii < cols; ii++) {
                        float xa = x0 + (x1 - x0) * ii / (float) cols;
                        float xb = x0 + (x1 - x0) * (ii + 1) / (float) cols;
                        warpVertex(b, m, xa, ya, w, h);
                        warpVertex(b, m, xa, yb, w, h);
                        warpVertex(b, m, xb, yb, w, h);
                        warpVertex(b, m, xb, ya, w, h);
                    }
                }
                BufferUploader.m_231202_(b.m_231175_());
            }
            // warpVertex reads this static, so it is zeroed before anything else draws.
            caScale = 0f;
        } catch (Throwable ignored) {
        } finally {
            // Restores full colour and alpha writes even after a failure.
            RenderSystem.m_69444_(true, true, true, true);
            RenderSystem.m_69481_();
        }
    }

    /** Dark shade over the upper middle of the screen. */
    private static void drawOverheadShade(PoseStack ps, int w, int h) {
        try {
            Matrix4f m = ps.m_85850_().m_85861_();
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            RenderSystem.m_69464_();
            RenderSystem.m_157427_(GameRenderer::m_172811_);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            int rows = 28;
            int cols = 14;
            float top = h * 0.14f;
            float bottom = h * 0.8f;
            float left = w * 0.5f - h * 0.62f;
            float right = w * 0.5f + h * 0.62f;
            for (int r = 0; r < rows; r++) {
                float ya = top + (bottom - top) * r / (float) rows;
                float yb = top + (bottom - top) * (r + 1) / (float) rows;
                for (int c = 0; c < cols; c++) {
                    float xa = left + (right - left) * c / (float) cols;
                    float xb = left + (right - left) * (c + 1) / (float) cols;
                    float a00 = shadeAlpha(xa, ya, w, h);
                    float a01 = shadeAlpha(xa, yb, w, h);
                    float a11 = shadeAlpha(xb, yb, w, h);
                    float a10 = shadeAlpha(xb, ya, w, h);
                    b.m_85982_(m, xa, ya, 0f).m_85950_(0f, 0f, 0f, a00).m_5752_();
                    b.m_85982_(m, xa, yb, 0f).m_85950_(0f, 0f, 0f, a01).m_5752_();
                    b.m_85982_(m, xb, yb, 0f).m_85950_(0f, 0f, 0f, a11).m_5752_();
                    b.m_85982_(m, xb, ya, 0f).m_85950_(0f, 0f, 0f, a10).m_5752_();
                }
            }
            Tesselator.m_85913_().m_85914_();
        } catch (Throwable ignored) {
        } finally {
            RenderSystem.m_69481_();
            RenderSystem.m_69461_();
        }
    }

    private static float shadeAlpha(float x, float y, int w, float h) {
        float v = y / h;
        float vert;
        if (v < 0.24f) vert = 0f;
        else if (v < 0.36f) vert = (v - 0.24f) / 0.12f;
        else if (v < 0.58f) vert = 1f;
        else if (v < 0.72f) vert = 1f - 0.78f * (v - 0.58f) / 0.14f;
        else vert = 0.22f;
        float dx = Math.abs(x - w * 0.5f) / (h * 0.62f);
        float horiz = Mth.m_14036_(1.15f - dx * dx * 1.2f, 0f, 1f);
        return Mth.m_14036_(vert * (0.35f + 0.62f * horiz), 0f, 0.97f);
    }

    /** One grid vertex: fisheye-shifted UV, position scaled by caScale. */
    private static void warpVertex(BufferBuilder b, Matrix4f m, float x, float y, int w, int h) {
        float u0 = x / w;
        // V is flipped because the copied frame's rows run bottom-up.
        float v0 = 1f - y / h;
        float cx = 2f * u0 - 1f;
        float cy = 2f * v0 - 1f;
        float ar = (float) w / h;
        // fishY drives horizontal offset, fishX vertical. Each is zero at the centre line and
        // fades to zero at the far edges. For example, fishY -0.7 at cx 0.5, cy 0 gives offX ≈
        // -0.055, moving u from 0.75 to about 0.80.
        float offX = (1f - cy * cy) * fishY * FISH_K * cx;
        float offY = (1f - cx * cx) * fishX * ar * FISH_K * cy;
        float u = Mth.m_14036_(u0 - offX, 0f, 1f);
        float v = Mth.m_14036_(v0 - offY, 0f, 1f);
        float dxn = (x - w * 0.5f) / (w * 0.5f);
        float dyn = (y - h * 0.5f) / (h * 0.5f);
        float fe = 1f + caScale * (dxn * dxn + dyn * dyn);
        float px = w * 0.5f + (x - w * 0.5f) * fe;
        float py = h * 0.5f + (y - h * 0.5f) * fe;
        b.m_85982_(m, px, py, 0f).m_7421_(u, v).m_5752_();
    }

    /** Elliptical glow fading from alpha at the center to 0 at the rim. */
    private static void drawGlow(PoseStack ps, float cx, float cy, float rx, float ry, float alpha,
                                 float cr, float cg, float cb) {
        try {
            Matrix4f m = ps.m_85850_().m_85861_();
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            RenderSystem.m_69464_();
            RenderSystem.m_157427_(GameRenderer::m_172811_);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
            b.m_85982_(m, cx, cy, 0f).m_85950_(cr, cg, cb, Mth.m_14036_(alpha, 0f, 1f)).m_5752_();
            int n = 40;
            // 41 rim vertices with the last equal to the first, closing the fan. Alpha falls from
            // the centre to 0 at the rim.
            for (int i = 0; i <= n; i++) {
                double a = i * (Math.PI * 2.0 / n);
                b.m_85982_(m, cx + (float) Math.cos(a) * rx, cy + (float) Math.sin(a) * ry, 0f)
                    .m_85950_(cr, cg, cb, 0f).m_5752_();
            }
            Tesselator.m_85913_().m_85914_();
        } catch (Throwable ignored) {
        } finally {
            RenderSystem.m_69481_();
            RenderSystem.m_69461_();
        }
    }

    private static int clamp255(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** Blit the noise texture over rows [ya, yb). */
    private static void noiseStrip(PoseStack ps, int w, int ya, int yb, float u0, float v0, double g, float alpha) {
        if (yb <= ya || alpha <= 0.001f) return;
        RenderSystem.m_157429_(1f, 1f, 1f, alpha);
        // Texture regions are sized in window pixels using the GUI scale, so one texel maps to
        // about one screen pixel.
        int regionW = Math.max(1, (int) Math.round(w * g));
        int regionH = Math.max(1, (int) Math.round((yb - ya) * g));
        // The source v is shifted by the strip's top, so the strips join into one continuous patch
        // of noise.
        GuiComponent.m_93160_(ps, 0, ya, w, yb - ya, u0, v0 + (float) (ya * g), regionW, regionH, NOISE_TEX, NOISE_TEX);
    }

    // ---- Camera grain textures ----
    private static final ResourceLocation GRAIN_POS = new ResourceLocation("slendercam",
        "textures/gui/noise_grain_pos.png");
    private static final ResourceLocation GRAIN_NEG = new ResourceLocation("slendercam",
        "textures/gui/noise_grain_neg.png");
    private static final ResourceLocation SCRATCH_POS = new ResourceLocation("slendercam",
        "textures/gui/noise_scratch_pos.png");
    private static final ResourceLocation SCRATCH_NEG = new ResourceLocation("slendercam",
        "textures/gui/noise_scratch_neg.png");
    private static final int GRAIN_TEX_SIZE = 256;
    private static final int SCRATCH_TEX_SIZE = 512;
    private static final float DEATH_GRAIN_GAIN = 1.0f;
    private static final float DEATH_SCRATCH_GAIN = 0.6f;
    /** Cached result of the grain texture lookup, or null before it. */
    private static Boolean cameraGrain = null;
    private static float scratchU, scratchV, scratchDU, scratchDV;
    private static float scratchOp = 1f, scratchFlick = 1f;
    private static long scratchUntil, scratchLast;

    private static boolean cameraGrainAvailable(Minecraft mc) {
        // Looked up once; nothing here clears the cached value.
        if (cameraGrain == null) {
            try {
                ResourceManager rm = mc.m_91098_();
                cameraGrain = rm.m_213713_(GRAIN_POS).isPresent() && rm.m_213713_(GRAIN_NEG).isPresent()
                    && rm.m_213713_(SCRATCH_POS).isPresent() && rm.m_213713_(SCRATCH_NEG).isPresent();
            } catch (Throwable t) {
                cameraGrain = false;
            }
        }
        return cameraGrain;
    }

    /** Scratch layer strength; drifts the scratch offset and re-rolls it
     *  every 40-240ms. */
    private static float deathScratchStrength(float grainAlpha) {
        long now = System.currentTimeMillis();
        // The drift step is capped at 0.1s, and is 0 on the first call after a reset.
        float dt = scratchLast == 0L ? 0f : Math.min(0.1f, (now - scratchLast) / 1000f);
        scratchLast = now;
        if (now >= scratchUntil) {
            scratchU = NOISE_RND.nextInt(SCRATCH_TEX_SIZE);
            scratchV = NOISE_RND.nextInt(SCRATCH_TEX_SIZE);
            // Drift speeds are up to ±30 texels/s across and ±100 texels/s down.
            scratchDU = (NOISE_RND.nextFloat() - 0.5f) * 60f;
            scratchDV = (NOISE_RND.nextFloat() - 0.5f) * 200f;
            scratchOp = 0.45f + 0.55f * NOISE_RND.nextFloat();
            // A new scratch offset, speed and opacity every 40..240ms.
            scratchUntil = now + 40L + (long) (NOISE_RND.nextFloat() * 200f);
        }
        scratchU += scratchDU * dt;
        scratchV += scratchDV * dt;
        scratchFlick = 0.75f + 0.25f * NOISE_RND.nextFloat();
        return DEATH_SCRATCH_GAIN * grainAlpha * scratchOp * scratchFlick;
    }

    private static void drawCameraGrain(PoseStack ps, int w, int h, float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        double g = mc.m_91268_().m_85449_();
        int regionW = Math.max(1, (int) Math.round(w * g));
        signedLayer(ps, w, h, g, regionW, NOISE_RND.nextInt(GRAIN_TEX_SIZE), NOISE_RND.nextInt(GRAIN_TEX_SIZE),
            alpha * DEATH_GRAIN_GAIN, GRAIN_POS, GRAIN_NEG, GRAIN_TEX_SIZE);
        if (phase == 3) {
            float si = deathScratchStrength(alpha);
            signedLayer(ps, w, h, g, regionW, scratchU, scratchV, si, SCRATCH_POS, SCRATCH_NEG, SCRATCH_TEX_SIZE);
        }
    }

    /** Add the positive texture, then subtract the negative one. */
    public static void signedLayer(PoseStack ps, int w, int h, double g, int regionW, float u0, float v0,
                                    float intensity, ResourceLocation pos, ResourceLocation neg, int texSize) {
        if (intensity <= 0.002f) return;
        int regionH = Math.max(1, (int) Math.round(h * g));
        try {
            RenderSystem.m_69478_();
            // Additive blend at full source, so colour is tinted by intensity instead of alpha.
            RenderSystem.m_69408_(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            RenderSystem.m_69444_(true, true, true, false);
            RenderSystem.m_69464_();
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157429_(intensity, intensity, intensity, 1f);
            GL14.glBlendEquation(GL14.GL_FUNC_ADD);
            RenderSystem.m_157456_(0, pos);
            GuiComponent.m_93160_(ps, 0, 0, w, h, u0, v0, regionW, regionH, texSize, texSize);
            // The negative texture is then subtracted from what is already on screen, darkening
            // it.
            GL14.glBlendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
            RenderSystem.m_157456_(0, neg);
            GuiComponent.m_93160_(ps, 0, 0, w, h, u0, v0, regionW, regionH, texSize, texSize);
        } finally {
            // The normal blend equation and colour state are restored even if a draw throws.
            GL14.glBlendEquation(GL14.GL_FUNC_ADD);
            RenderSystem.m_69444_(true, true, true, true);
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            RenderSystem.m_69453_();
            RenderSystem.m_69461_();
        }
    }

    /** Full-screen static: camera grain if available, else the generated
     *  noise texture with the phase-3 bands dimmed. */
    static void drawNoise(PoseStack ps, int w, int h, float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        if (cameraGrainAvailable(mc)) {
            try {
                drawCameraGrain(ps, w, h, alpha);
            } catch (Throwable ignored) {
                RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            }
            return;
        }
        try {
            if (noise == null) {
                noise = new DynamicTexture(NOISE_TEX, NOISE_TEX, false);
                noise.m_117960_(false, false);
                noiseLoc = mc.m_91097_().m_118490_("slenderman_death_noise", noise);
            }
            long now = System.currentTimeMillis();
            // The texture is regenerated at most every 12ms. Setting lastNoiseMs to 0 forces the
            // next call to regenerate.
            if (now - lastNoiseMs > 12L) {
                lastNoiseMs = now;
                NativeImage img = noise.m_117991_();
                if (img != null) {
                    for (int y = 0; y < NOISE_TEX; y++) {
                        for (int x = 0; x < NOISE_TEX; x++) {
                            int v = NOISE_RND.nextInt(256);
                            int a = NOISE_RND.nextInt(256);
                            int cr = v, cg = v, cb = v;
                            // 60% of pixels get a colour tint.
                            if (NOISE_RND.nextInt(100) < 60) {
                                // 60% of pixels shift each channel by -45..45, clamped to 0..255.
                                cr = clamp255(v + NOISE_RND.nextInt(91) - 45);
                                cg = clamp255(v + NOISE_RND.nextInt(91) - 45);
                                cb = clamp255(v + NOISE_RND.nextInt(91) - 45);
                            }
                            // Red is packed in the low byte and alpha in the top byte.
                            img.m_84988_(x, y, a << 24 | cb << 16 | cg << 8 | cr);
                        }
                    }
                    noise.m_117985_();
                }
            }
            double g = mc.m_91268_().m_85449_();
            int regionW = Math.max(1, (int) Math.round(w * g));
            int regionH = Math.max(1, (int) Math.round(h * g));
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157429_(1f, 1f, 1f, alpha);
            RenderSystem.m_157456_(0, noiseLoc);
            // A fresh random offset each frame makes the static move even between regenerations.
            float u0 = NOISE_RND.nextInt(NOISE_TEX);
            float v0 = NOISE_RND.nextInt(NOISE_TEX);
            int n = phase == 3 ? bandCount : 0;
            int[] ba = new int[3];
            int[] bb = new int[3];
            for (int i = 0; i < n; i++) {
                // Thickness is scaled from a 1080-high reference and is at least 1. For example, h
                // 540 with BAND_T 2 gives 1.
                int th = Math.max(1, Math.round(BAND_T[i] * h / 1080f));
                // The top edge stays within 0..h-th, so a band never runs off screen.
                ba[i] = Math.round(BAND_Y[i] * (h - th));
                bb[i] = ba[i] + th;
            }
            // Sort the bands by their top edge.
            for (int i = 1; i < n; i++) {
                int a = ba[i];
                int b = bb[i];
                int j;
                for (j = i - 1; j >= 0 && ba[j] > a; j--) {
                    ba[j + 1] = ba[j];
                    bb[j + 1] = bb[j];
                }
                ba[j + 1] = a;
                bb[j + 1] = b;
            }
            int y = 0;
            for (int i = 0; i < n; i++) {
                // Overlapping bands are clamped to the previous end, so no row is drawn twice.
                // Gaps get full alpha, bands 8%.
                int a = Math.max(y, ba[i]);
                int b = Math.max(a, bb[i]);
                noiseStrip(ps, w, y, a, u0, v0, g, alpha);
                noiseStrip(ps, w, a, b, u0, v0, g, alpha * 0.08f);
                y = b;
            }
            // The remainder below the last band.
            noiseStrip(ps, w, y, h, u0, v0, g, alpha);
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            RenderSystem.m_69461_();
        } catch (Throwable ignored) {
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        }
    }
}
