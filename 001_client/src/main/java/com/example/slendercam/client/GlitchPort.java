package com.example.slendercam.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Camera glitch driver. The loss input (0..100) sets the glitch intensity; a
 * 50 Hz dice roll switches the glitch on or off each step, randomising the
 * visual effect values (chromatic aberration, film grain, scratches, fisheye)
 * and setting the volumes of the static sound loops.
 */
final class GlitchPort {
    /** Sound namespace of the static sounds. */
    private static final String NS = "slendercamfx";

    /** Fixed-timestep length in seconds (50 Hz). */
    static final float STEP = 1F / 50F;

    /** Effect defaults while no glitch is applied. */
    static final float CHROMA_DEFAULT = 0.2F, NOISE_DEFAULT = 0.2F, SCRATCH_DEFAULT = 0.25F, FISHEYE_DEFAULT = 0.0F;
    /** Chroma range above its default, used to normalise chromaNorm(). */
    static final float CHROMA_FULL = 200.0F;

    /**
     * Static-only holder: all glitch state is shared class-wide.
     */
    private GlitchPort() {}

    // ── Dice/intensity ────────────────────────────────────────────────────────
    private static final RandomSource RNG = RandomSource.m_216327_();

    /** latest loss, 0..100; 0 = totally clean */
    private static float inLoss;

    /**
     * inSeen and inLost only gate the fisheye; inSeen also lets a clip be held.
     */
    private static boolean inSeen;
    private static boolean inLost;
    /** When set, scared stays at 1 and the glitch clip is held. */
    static boolean holdClip;

    /** Requests a fresh random clip on the next sound tick. */
    private static boolean rerollRequested;
    private static float glitchIntensity;
    private static boolean dice;
    private static boolean revertSinceTick;
    static void rerollClip() { rerollRequested = true; }
    private static float chroma = 0.2F;
    private static float grainMax = 0.2F;
    private static float scratchMax = 0.25F;
    private static float strengthX = 0F;
    private static float strengthY = 0F;
    private static float scared;
    private static float lightLevel, mediumLevel, heavyLevel, staticLevel;
    private static long lastNs;
    private static float acc;
    /** Remaining fixed steps of a forced glitch, and its intensity. */
    private static int forcedSteps;
    private static float forcedIntensity;
    /** Set when revert() ran during the current batch of fixed steps. */
    private static boolean revertInBatch;
    /** Volume sums since the last sound tick, and their published means. */
    private static float sumL, sum2, sum3;
    private static int sumN;
    private static float avgL, avg2, avg3;

    static float intensity()    { return glitchIntensity; }
    static boolean dice()       { return dice; }
    /** Scared level 0..1; forced to 1 while a breath boost runs. */
    private static long breathBoostUntilMs;
    static float scared() {
        // Based on the wall clock, unlike the stepped scared value, so the boost also runs while
        // paused.
        return System.currentTimeMillis() < breathBoostUntilMs ? 1.0F : scared;
    }

    /** Holds scared() at 1 for the given milliseconds. */
    static void boostBreath(long ms) {
        // Replaces any running boost rather than extending it, so a shorter later call ends the
        // boost earlier.
        breathBoostUntilMs = System.currentTimeMillis() + ms;
    }

    // ── Effect values ─────────────────────────────────────────────────────────
    /** Fisheye strengths; 0 when off. */
    static float strengthX() { return strengthX; }
    static float strengthY() { return strengthY; }
    /** Film grain maximum. */
    static float grainMax()  { return grainMax; }
    /** Scratches maximum. */
    static float scratchMax(){ return scratchMax; }
    /** Chroma above its default, normalised to 0..1. */
    static float chromaNorm() {
        return Mth.m_14036_((chroma - CHROMA_DEFAULT) / CHROMA_FULL, 0F, 1F);
    }
    /** Whether the fisheye stage is active. */
    static boolean fisheyeActive() { return strengthX != 0F || strengthY != 0F; }

    // ── Inputs ────────────────────────────────────────────────────────────────
    static void setInputs(float lossPercent, boolean seen, boolean lost) {
        inLoss = Mth.m_14036_(lossPercent, 0F, 100F);
        inSeen = seen;
        inLost = lost;
    }

    /**
     * Forced steps, holdClip and already playing sounds are left as they are.
     */
    static void reset() {
        inLoss = 0;
        inSeen = false;
        inLost = false;
        glitchIntensity = 0;
        dice = false;
        scared = 0;
        // Clear the effect values and silence the mixer right away.
        revert();
        revertSinceTick = true;
        // With lastNs at 0, the next advance() only resyncs the clock and runs no step.
        lastNs = 0;
        acc = 0;
    }

    /** min + (max-min) * random float. */
    private static float range(float min, float max) {
        return min + (max - min) * RNG.m_188501_();
    }

    /**
     * Runs fixedUpdate at 50 Hz off the given clock, at most 10 steps per call;
     * a larger backlog is dropped. Paused time is skipped.
     */
    static void advance(long nowNs, boolean paused) {
        // The first call after reset only records the clock, and paused calls keep it current.
        // Neither the start nor a pause is caught up later.
        if (lastNs == 0 || paused) {
            lastNs = nowNs;
            return;
        }
        // Each call adds at most 0.25 s, so after a stall the loop below catches up with at most
        // 10 steps of 0.02 s each.
        acc += Math.min(0.25F, (nowNs - lastNs) / 1E9F);
        lastNs = nowNs;
        int n;
        for (n = 0; acc >= STEP && n < 10; n++) {
            acc -= STEP;
            fixedUpdate();
        }
        // Any backlog left after the 10-step cap is dropped, not carried over. After a 0.25 s gap,
        // 10 steps use 0.2 s and the remaining 0.05 s is zeroed.
        if (acc >= STEP) acc = 0F;
        if (n > 0 && fastNow()) fastPush();
        // Cleared only after fastPush has read it, so the flag covers every step of this call.
        revertInBatch = false;
    }

    /** FAST mode: push the current volumes straight to the playing loops. */
    private static void fastPush() {
        Minecraft mc = Minecraft.m_91087_();
        SoundManager sm = mc.m_91106_();
        float mv = 0.9F;
        // Uses the same tier thresholds as the GateLoop kinds and the same 0.9 factor as their
        // tick volume.
        if (light != null && glitchIntensity > 0) SoundFast.push(sm, light, volG * LIGHT_VOLUME * mv);
        if (medOrig != null && glitchIntensity > 30) SoundFast.push(sm, medOrig, vol2 * MEDIUM_VOLUME * mv);
        if (heavy != null && glitchIntensity > 60) SoundFast.push(sm, heavy, vol3 * HEAVY_VOLUME * mv);
        // The clip stops only if some step of this batch reverted and the last step left the
        // glitch off.
        if (clip != null && revertInBatch && !dice) {
            sm.m_120399_(clip);
            clip = null;
        }
    }

    /** Forces the glitch on at the given intensity for the given seconds. */
    static void force(float seconds, float intensity) {
        // For example, 1.5 s gives 75 steps. Zero or negative seconds give 0, which hands control
        // back to the loss input from the next step.
        forcedSteps = Math.max(0, Math.round(seconds / STEP));
        forcedIntensity = Mth.m_14036_(intensity, 0F, 100F);
    }

    /**
     * Runs once per 0.02 s step, and every step ends in exactly one apply() or revert().
     */
    private static void fixedUpdate() {
        // A forced glitch ignores the loss input and leaves scared untouched. Its last step
        // reverts, so 1 s (50 steps) shows 49 glitched steps.
        if (forcedSteps > 0) {
            forcedSteps--;
            glitchIntensity = forcedIntensity;
            if (forcedSteps == 0) {
                glitchIntensity = 0F;
                revert();
            } else {
                apply();
            }
            return;
        }
        // The on-threshold is (intensity + 35) / 100: 0.55 at 20, and 1.0 from 65 up. At 0 the
        // glitch is always off. scared decays from 1 to 0 in 100 steps, which is 2 s at 50 Hz.
        glitchIntensity = inLoss;
        // scared follows intensity upward at once and decays by 0.01 per step;
        // holdClip pins it at 1.
        if (holdClip) scared = 1F;
        else if (glitchIntensity / 100F > scared) scared = glitchIntensity / 100F;
        else scared = Math.max(0F, scared - 0.01F);
        // The higher the loss, the likelier the glitch is on for this step.
        if (RNG.m_188501_() < (glitchIntensity + 35F) / 100F && glitchIntensity > 0) apply();
        else revert();
    }

    /** Glitch on for this step: randomise the visuals and set the loop volumes. */
    private static void apply() {
        dice = true;
        visuals();
        soundVolume();
    }

    /** Glitch off: effect defaults, mixer silent. */
    private static void revert() {
        dice = false;
        revertSinceTick = true;
        revertInBatch = true;
        chroma = CHROMA_DEFAULT;
        grainMax = NOISE_DEFAULT;
        scratchMax = SCRATCH_DEFAULT;
        strengthY = FISHEYE_DEFAULT;
        strengthX = FISHEYE_DEFAULT;
        mixer(0F, 0F, 0F, 0F);
    }

    private static void visuals() {
        final float i = glitchIntensity;
        // The chroma upper bound grows with intensity: 50 at 0 and 200 at 100, matching
        // CHROMA_FULL.
        chroma = range(CHROMA_DEFAULT, 1.5F * i + 50F);
        grainMax = range(NOISE_DEFAULT, 0.015F * i);
        scratchMax = range(SCRATCH_DEFAULT, 0.005F * i);
        // Fisheye only while the target is seen or lost.
        boolean see = inSeen || inLost;
        // At most one fisheye axis changes per step; the other keeps its last value until revert()
        // resets both. The bounds lean negative and shrink to zero at 100; at 40 the range is -0.6
        // to 0.3.
        if (RNG.m_188501_() > 0.85F && see) {
            strengthY = range(-0.01F * (100F - i), 0.005F * (100F - i));
        } else if (RNG.m_188501_() > 0.75F && see) {
            strengthX = range(-0.01F * (100F - i), 0.005F * (100F - i));
        }
    }

    // Loop volumes by intensity tier: medium above 30, heavy above 60.
    private static void soundVolume() {
        // Medium is (i - 30) / 70, so 51 gives 0.3. Heavy is (i - 60) / 40, so 80 gives 0.5. The
        // static level is always 0.5 while the glitch is on.
        if (glitchIntensity > 60) {
            mediumLevel = (glitchIntensity - 30F) / 70F;
            heavyLevel = (glitchIntensity - 60F) / 40F;
        } else if (glitchIntensity > 30) {
            mediumLevel = (glitchIntensity - 30F) / 70F;
            heavyLevel = 0F;
        } else {
            mediumLevel = 0F;
            heavyLevel = 0F;
        }
        lightLevel = glitchIntensity / 100F;
        staticLevel = 0.5F;
        mixer(lightLevel,mediumLevel,heavyLevel,staticLevel);
    }

    private static void mixer(float lightLevel, float mediumLevel, float heavyLevel, float staticLevel) {
        vol2 = Mth.m_14036_(mediumLevel, 0F, 1F);
        vol3 = Mth.m_14036_(heavyLevel, 0F, 1F);
        volG = Mth.m_14036_(staticLevel, 0F, 1F);
        // Accumulated for the per-tick means (drainAverages).
        sumL += volG;
        sum2 += vol2;
        sum3 += vol3;
        sumN++;
    }

    private static float vol2;
    private static float vol3;
    private static float volG;

    /** Publishes the mean volumes since the last sound tick and restarts the sums. */
    private static void drainAverages() {
        // With no steps since the last tick, the previous means are kept.
        if (sumN > 0) {
            avgL = sumL / sumN;
            avg2 = sum2 / sumN;
            avg3 = sum3 / sumN;
        }
        sumL = sum2 = sum3 = 0F;
        sumN = 0;
    }
    /** Original-style audio (gated loops and glitch clips); false uses the alternative mix. */
    static boolean ORIGINAL_AUDIO = true;
    static final boolean ORIGINAL_LIGHT_LEVEL_BUG = true;
    /** Intensity from which the glitch clips play. */
    static final float GLITCH_FROM_LOSS = 60F;
    /** Random swap window for a clip that is not held (ms). */
    static final long CLIP_SWAP_MIN_MS = 2000, CLIP_SWAP_MAX_MS = 4000;
    /** Absolute swap deadline, advanced only when a clip starts. */
    private static long clipSwapAtMs;

    static final boolean TELEPORT_FORCES_GLITCH = false;
    /** Push loop volumes straight from the fixed steps via SoundFast when it works. */
    static boolean FAST_AUDIO = true;
    private static final float LIGHT_VOLUME = 1.0F;
    private static final float MEDIUM_VOLUME = 1.0F;
    private static final float HEAVY_VOLUME = 1.0F;
    private static final float GLITCH_SCALE = 1.0F;

    private static GateLoop light;
    private static GateLoop heavy;
    private static GateLoop glitchLoop;
    private static SoundInstance glitchInst;
    private static long glitchStartMs;
    private static GateLoop medOrig;
    private static GlitchClip clip;
    private static String clipName;

    static void setFastAudio(boolean on) {
        FAST_AUDIO = on;
        SoundFast.forget();
    }

    /**
     * FAST mode only ever applies in original mode.
     */
    static boolean fastNow() {
        return ORIGINAL_AUDIO && FAST_AUDIO && SoundFast.working();
    }

    static void setOriginalAudio(boolean on) {
        ORIGINAL_AUDIO = on;
        // Mode flip: stop the running sounds so the new mode starts its own.
        killSounds(Minecraft.m_91087_().m_91106_());
    }

    private static SoundEvent event(String name) {
        return new SoundEvent(new ResourceLocation(NS, name));
    }

    /** Endless loop whose volume follows the glitch state every tick. */
    private static final class GateLoop extends AbstractTickableSoundInstance {
        /**
         * kind selects the intensity gate in m_7788_: 0, 30, 60 and 65 for kinds 1 to 4.
         */
        private final int kind; // 1 light, 2 medium, 3 heavy, 4 glitch
        GateLoop(int kind, String soundName) {
            super(event(soundName), SoundSource.MASTER, RandomSource.m_216327_());
            this.kind = kind;
            // Looping, starting near-silent; m_7788_ sets the real volume.
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.0001F;
            this.f_119582_ = true;
            this.f_119580_ = Attenuation.NONE;
        }
        @Override public boolean m_7784_() { return true; }
        @Override public void m_7788_() {
            float vol;
            if (kind == 1) {
                if (glitchIntensity <= 0) { m_119609_(); return; }
                // signal is at least 0.05, so the alternative light volume is at least 0.5725
                // while the glitch is on.
                final float signal = Math.max(CameraEffects.sanity(), 0.05F);
                vol = ORIGINAL_AUDIO
                        ? LIGHT_VOLUME * (fastNow() ? volG : avgL)
                        : (dice ? LIGHT_VOLUME * (0.55F + 0.45F * signal) : 0F);
            } else if (kind == 2) {
                if (glitchIntensity <= 30) { m_119609_(); return; }
                vol = ORIGINAL_AUDIO
                        ? MEDIUM_VOLUME * (fastNow() ? vol2 : avg2)
                        : MEDIUM_VOLUME * vol2;
            } else if (kind == 3) {
                if (glitchIntensity <= 60) { m_119609_(); return; }
                vol = ORIGINAL_AUDIO
                        ? HEAVY_VOLUME * (fastNow() ? vol3 : avg3)
                        : HEAVY_VOLUME * vol3;
            } else {
                // Above 65 the loop flickers on with the glitch; the chance
                // ramps from 0.35 up to 1 at 70.
                if (glitchIntensity <= 65) { m_119609_(); return; }
                // At 67, for example: 0.35 + 0.65 × 0.4 = 0.61.
                final float onChance = (glitchIntensity >= 70)
                        ? 1F : (0.35F + 0.65F * ((glitchIntensity - 65F) / 5F));
                vol = (dice && RNG.m_188501_() < onChance) ? (GLITCH_SCALE * 0.5F) : 0F;
            }
            // The volume never reaches zero; the 0.9 factor matches the one in fastPush.
            f_119573_ = Math.max(0.0001F, vol * 0.9F);
        }
    }

    /** Glitch clip base names. */
    private static final String[] CLIPS = {
            "static_glitch_orig",
            "static_glitch_2",
            "static_glitch_3",
    };
    static final float VARIANT_FROM_LOSS = 65F;
    static final float LOUD_FROM_LOSS = 60F;
    /** Tier suffixes appended to each base name. */
    private static final String[] TIERS = {"", "_x15", "_x2"};
    /** Every base/tier combination. */
    private static final String[] ALL_CLIPS;
    static { List<String> l = new ArrayList<>();
        // Base-major order gives 3 × 3 = 9 names, such as "static_glitch_2_x15". drawVariant can
        // pick any of them, tier included.
        for (String c : CLIPS) for (String t : TIERS) l.add(c + t);
        ALL_CLIPS = l.toArray(new String[0]); }
    private static String drawVariant() { return ALL_CLIPS[RNG.m_188503_(ALL_CLIPS.length)]; }

    static final boolean PITCH_BY_LOSS = false;
    /** Skip the heavy loop. */
    static boolean noHeavy = false;
    /** Below 60, play a random clip every PULSE_EVERY_MS and cut it after PULSE_MS. */
    static final boolean PULSE_ENABLED = true;
    static final long PULSE_EVERY_MS = 5000, PULSE_MS = 60;
    /** From 60 up to 65 (clip not held), play a random clip for BAND_PLAY_MS,
     *  then pause for BAND_PAUSE_MS. */
    static final boolean BAND_ENABLED = true;
    static final long BAND_PLAY_MS = 1000, BAND_PAUSE_MS = 3000;
    private static long pulseNextMs, pulseEndMs;
    private static long bandStartMs;
    private static GlitchClip pulseInst;
    private static MediumTrack mediumInst;

    /** Sound tick of the original mode: gated loops, glitch clips from 60, pulses below. */
    private static void tickSoundsOriginal(Minecraft mc) {
        SoundManager sm = mc.m_91106_();
        // noHeavy also stops a heavy loop that is already playing.
        if (noHeavy && heavy != null) {
            sm.m_120399_(heavy);
            heavy = null;
        }
        // Drained once per sound tick, so loop volumes hold the mean over the steps since the
        // previous tick.
        drainAverages();
        // Read once here, so a revert since the last tick counts even if the glitch is back on
        // now.
        boolean cut = revertSinceTick;
        revertSinceTick = false;
        if (glitchIntensity > 0) {
            // Loops start per tier whenever needsStart reports it. A lower intensity does not stop
            // them here.
            if (CameraEffects.needsStart(sm, light)) {
                light = new GateLoop(1, "static_light_full");
                CameraEffects.startLoop(sm, light);
            }
            if (glitchIntensity > 30 && CameraEffects.needsStart(sm, medOrig)) {
                medOrig = new GateLoop(2, "static_medium_full");
                CameraEffects.startLoop(sm, medOrig);
            }
            if (glitchIntensity > 60 && !noHeavy && CameraEffects.needsStart(sm, heavy)) {
                heavy = new GateLoop(3, "static_heavy_full");
                CameraEffects.startLoop(sm, heavy);
            }
        }
        long nowMs = System.currentTimeMillis();
        if (glitchIntensity > 0 && glitchIntensity >= GLITCH_FROM_LOSS) {
            stopPulse(sm);
            // keep means seen or held at 65 and up, so the clip loops. band means 60 up to 65
            // without a hold. From 65 without a hold neither applies, and one-shot clips swap on
            // revert, on looping or at the deadline.
            boolean keep = (inSeen || holdClip) && glitchIntensity >= VARIANT_FROM_LOSS;
            boolean band = !keep && glitchIntensity < VARIANT_FROM_LOSS;
            // A reroll is handled only from 60 up; below that the request stays pending.
            if (rerollRequested) {
                rerollRequested = false;
                if (clip != null) {
                    sm.m_120399_(clip);
                    clip = null;
                }
                clipName = null;
            }
            if (band) {
                if (bandStartMs == 0) bandStartMs = nowMs;
                // One cycle is 4000 ms; 5500 ms after band start gives phase 1500, which falls in
                // the pause. In the play window, a new variant starts each time the previous one
                // ends.
                long phase = (nowMs - bandStartMs) % (BAND_PLAY_MS + BAND_PAUSE_MS);
                boolean playingB = clip != null && !CameraEffects.needsStart(sm, clip);
                if (phase < BAND_PLAY_MS) {
                    if (!playingB) {
                        clipName = drawVariant();
                        clip = new GlitchClip(clipName, false);
                        CameraEffects.startLoop(sm, clip);
                    }
                } else if (clip != null) {
                    sm.m_120399_(clip);
                    clip = null;
                }
                return;
            }
            // Reset so the band opens with its play window on the next entry.
            bandStartMs = 0;
            boolean playing = clip != null && !CameraEffects.needsStart(sm, clip);
            // A held clip has to loop; a playing one-shot is restarted as a loop.
            if (keep && playing && !clip.m_7775_()) {
                sm.m_120399_(clip);
                clip = null;
                playing = false;
            }
            // A clip that is not held is swapped on revert, when looping or at its deadline.
            if (playing && !keep && (cut || clip.m_7775_() || System.currentTimeMillis() >= clipSwapAtMs)) {
                sm.m_120399_(clip);
                clip = null;
                playing = false;
                clipName = null;
            }
            if (!playing && (dice || keep)) {
                // A held clip keeps its name across restarts until a reroll clears it.
                if (clipName == null || !keep) clipName = drawVariant();
                clip = new GlitchClip(clipName, keep);
                // The deadline falls between 2000 and 4000 ms after the clip starts.
                clipSwapAtMs = System.currentTimeMillis() + CLIP_SWAP_MIN_MS
                        + (long) (RNG.m_188501_() * (CLIP_SWAP_MAX_MS - CLIP_SWAP_MIN_MS));
                CameraEffects.startLoop(sm, clip);
            }
        } else {
            if (clip != null) {
                sm.m_120399_(clip);
                clip = null;
                clipName = null;
            }
            bandStartMs = 0;
            if (glitchIntensity > 0) {
                // The first pulse comes 5 s after entering this range.
                if (pulseNextMs == 0) pulseNextMs = nowMs + PULSE_EVERY_MS;
                if (nowMs >= pulseNextMs) {
                    // Keeps a fixed 5 s cadence. If more than one period was missed, the next
                    // pulse is scheduled from now instead of firing repeatedly.
                    pulseNextMs += PULSE_EVERY_MS;
                    if (pulseNextMs <= nowMs) pulseNextMs = nowMs + PULSE_EVERY_MS;
                    if (pulseInst != null) sm.m_120399_(pulseInst);
                    pulseInst = new GlitchClip(drawVariant(), false);
                    // Only cutPulse stops the pulse after these 60 ms.
                    pulseEndMs = nowMs + PULSE_MS;
                    sm.m_120367_(pulseInst);
                }
            } else {
                stopPulse(sm);
                // Zero restarts the 5 s wait on the next entry.
                pulseNextMs = 0;
            }
        }
    }

    private static void stopPulse(SoundManager sm) {
        if (pulseInst != null) {
            sm.m_120399_(pulseInst);
            pulseInst = null;
        }
    }

    /** Stops the pulse clip once its play time is over. */
    static void cutPulse(Minecraft mc) {
        if (pulseInst != null && System.currentTimeMillis() >= pulseEndMs) {
            mc.m_91106_().m_120399_(pulseInst);
            pulseInst = null;
        }
    }

    static void tickSounds(Minecraft mc) {
        if (ORIGINAL_AUDIO) {
            tickSoundsOriginal(mc);
            return;
        }
        SoundManager sm = mc.m_91106_();
        if (glitchIntensity > 0) {
            if (CameraEffects.needsStart(sm, light)) {
                light = new GateLoop(1, "static_light_full");
                CameraEffects.startLoop(sm, light);
            }
            if (glitchIntensity > 60 && !noHeavy && CameraEffects.needsStart(sm, heavy)) {
                heavy = new GateLoop(3, "static_heavy_full");
                CameraEffects.startLoop(sm, heavy);
            }
        }
        if (glitchIntensity > 65 && CameraEffects.needsStart(sm, glitchLoop)) {
            glitchLoop = new GateLoop(4, "static_glitch_orig");
            CameraEffects.startLoop(sm, glitchLoop);
        }
        if (glitchIntensity <= 0) {
            if (mediumInst != null) {
                sm.m_120399_(mediumInst);
                mediumInst = null;
            }
            // Cleared even at zero intensity, so an old revert cannot cut a track started later.
            revertSinceTick = false;
            return;
        }
        // Above 30 the medium track runs steadily; below it follows the dice.
        boolean straight = glitchIntensity > 30;
        if (revertSinceTick) {
            revertSinceTick = false;
            if (!straight && mediumInst != null) {
                sm.m_120399_(mediumInst);
                mediumInst = null;
            }
        }
        // Evaluates as straight || (dice && volG > 0); volG is 0.5 on every applied step.
        boolean want = straight || dice && volG > 0F;
        if (want && CameraEffects.needsStart(sm, mediumInst)) {
            mediumInst = new MediumTrack();
            CameraEffects.startLoop(sm, mediumInst);
        }
    }

    private static final class MediumTrack extends AbstractTickableSoundInstance {
        MediumTrack() {
            super(event("static_medium_full"), SoundSource.MASTER, RandomSource.m_216327_());
            f_119578_ = true;
            f_119579_ = 0;
            f_119573_ = 0.45F;
            f_119582_ = true;
            f_119580_ = Attenuation.NONE;
        }

        @Override public void m_7788_() {
            if (glitchIntensity <= 0) { m_119609_(); return; }
            // Stays at 0.5 up to intensity 65; at 86 it is 0.8, played at 0.72.
            float vol = (glitchIntensity > 30)
                    ? Math.max(0.5F, Mth.m_14036_((glitchIntensity - 30F) / 70F, 0F, 1F))
                    : 0.5F;
            f_119573_ = Math.max(0.0001F, vol * 0.9F);
        }
    }

    /** Glitch clip, looping or one-shot; louder above intensity 60. */
    private static final class GlitchClip extends AbstractTickableSoundInstance {
        GlitchClip(String name, boolean repeat) { super(event(name), SoundSource.MASTER, RandomSource.m_216327_());
            f_119578_ = repeat; f_119579_ = 0; f_119573_ = 0.45F; f_119582_ = true; f_119580_ = Attenuation.NONE; }
        @Override public void m_7788_() {
            if (glitchIntensity <= 0) { m_119609_(); return; }
            // Plays at 0.9 above 60 and 0.45 otherwise.
            f_119573_ = Math.max(0.0001f, (glitchIntensity > 60 ? 1F : 0.5F) * GLITCH_SCALE * 0.9F);
        }
    }

    /** Stops and forgets every sound this class started. */
    static void killSounds(SoundManager sm) {
        // SoundFast's state is dropped together with the loops that fastPush pushes to.
        SoundFast.forget();
        if (light != null) sm.m_120399_(light);
        if (heavy != null) sm.m_120399_(heavy);
        if (glitchLoop != null) sm.m_120399_(glitchLoop);
        if (mediumInst != null) sm.m_120399_(mediumInst);
        if (glitchInst != null) sm.m_120399_(glitchInst);
        if (medOrig != null) sm.m_120399_(medOrig);
        if (clip != null) sm.m_120399_(clip);
        if (pulseInst != null) sm.m_120399_(pulseInst);
        // Pulse and band timers restart from scratch afterwards.
        pulseInst = null; pulseNextMs = 0; bandStartMs = 0;
        medOrig = null; clip = null; clipName = null;
        light = null; heavy = null; glitchLoop = null; mediumInst = null; glitchInst = null;
    }

}
