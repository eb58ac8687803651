/*
 * Exercises GlitchPort, WakeSounds and SoundFast by calling advance with a hand-kept nanosecond
 * clock instead of running game ticks, and reads which sounds started or stopped from the lines
 * Out records. A Play is built once to reach the client and its sound manager. Before each test
 * GlitchPort is reset, its sounds are killed and the clock moves a full second. The band and pulse
 * checks sleep real time because those windows follow the wall clock.
 */
package com.example.slendercam.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import org.junit.jupiter.api.*;
import standin.Out;
import standin.Play;

/** GlitchPort's steps, tiers, band and pulse windows; WakeSounds' wind fade; SoundFast switching itself off. Driven directly (no game ticks). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlitchPortTest {
    static Minecraft mc;
    static SoundManager sm;
    /**
     * Only ever increased, so advance never sees time go backwards.
     */
    static long ns = 1;

    @BeforeAll static void start() {
        new Play();
        mc = Minecraft.m_91087_();
        sm = mc.m_91106_();
    }

    @BeforeEach void clean() {
        GlitchPort.reset();
        GlitchPort.killSounds(sm);
        // After reset the first advance only takes the clock, so this call absorbs the jump and
        // steps() counts from a known point.
        GlitchPort.advance(ns += 1_000_000_000L, false);
    }

    /** Runs n fixed steps of 0.02 s, one a call; returns how many were glitched. */
    static int steps(int n) {
        int on = 0;
        for (int i = 0; i < n; i++) {
            // 20,000,000 ns is exactly one 0.02 s step, so each call yields one step and dice()
            // reports that step.
            GlitchPort.advance(ns += 20_000_000L, false);
            if (GlitchPort.dice()) on++;
        }
        return on;
    }

    static List<String> sounds(Runnable r) {
        // The slice between the sizes before and after r is what r printed, copied so later output
        // cannot change it.
        int from = Out.lines().size();
        r.run();
        return List.copyOf(Out.lines().subList(from, Out.lines().size()));
    }

    @Test void forcedStepsThenBackToTheLoss() {
        // One forced second at 80: 49 steps glitch at 80, and the next step finds the intensity
        // back at the loss, which is 0 here.
        GlitchPort.force(1F, 80F);
        assertEquals(49, steps(49));
        assertEquals(80F, GlitchPort.intensity());
        assertEquals(0, steps(1));
        assertEquals(0F, GlitchPort.intensity());
        assertEquals(0F, GlitchPort.chromaNorm());
        assertEquals(GlitchPort.NOISE_DEFAULT, GlitchPort.grainMax());
        assertFalse(GlitchPort.fisheyeActive());
        assertEquals(0, steps(50), "no loss, no glitch");
        GlitchPort.setInputs(100F, true, false);
        // At loss 100 every step glitches and scared climbs to about 1. It then falls 0.01 a step,
        // so 50 steps at loss 0 bring it to 0.5.
        assertEquals(50, steps(50), "from 65 up always on");
        assertEquals(1F, GlitchPort.scared(), 0.011F);
        GlitchPort.setInputs(0F, false, false);
        steps(50);
        assertEquals(0.5F, GlitchPort.scared(), 0.011F, "scared falls 0.01 a step");
    }

    @Test void advanceCapsPausesAndResets() {
        GlitchPort.force(10F, 50F);
        // A 5 s jump is 250 steps, but advance runs at most 10 and drops the rest: 500 forced
        // steps become 490 left.
        GlitchPort.advance(ns += 5_000_000_000L, false);
        assertEquals(10, 500 - forcedLeft(), "at most 10 steps a call, the backlog dropped");
        // The second advanced while paused counts for nothing, so the 20 ms after it gives exactly
        // one more step, 11 in all.
        GlitchPort.advance(ns += 1_000_000_000L, true);
        GlitchPort.advance(ns += 20_000_000L, false);
        assertEquals(11, 500 - forcedLeft(), "paused time is skipped");
        GlitchPort.reset();
        GlitchPort.advance(ns += 1_000_000_000L, false);
        assertEquals(11, 500 - forcedLeft(), "the first call after reset only takes the clock");
        // Clears the forced steps so later tests do not inherit them.
        GlitchPort.force(0F, 50F);
    }

    static int forcedLeft() { return (int) field("forcedSteps"); }

    /**
     * Reads a private static field of GlitchPort by reflection; any lookup failure fails the test.
     */
    static Object field(String name) {
        try {
            var f = GlitchPort.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    @Test void loopsByTier() {
        // Each row is {intensity, light, medium, heavy}: 20 gives the light loop only, 45 adds
        // medium, and 75 adds heavy plus a glitch clip.
        for (float[] c : new float[][] {{20, 1, 0, 0}, {45, 1, 1, 0}, {75, 1, 1, 1}}) {
            GlitchPort.killSounds(sm);
            GlitchPort.setInputs(c[0], false, false);
            List<String> out = sounds(() -> { steps(3); GlitchPort.tickSounds(mc); });
            assertEquals(c[1] > 0, out.contains("[sound+] slendercamfx:static_light_full"), "light at " + c[0]);
            assertEquals(c[2] > 0, out.contains("[sound+] slendercamfx:static_medium_full"), "medium at " + c[0]);
            assertEquals(c[3] > 0, out.contains("[sound+] slendercamfx:static_heavy_full"), "heavy at " + c[0]);
            assertEquals(c[3] > 0, out.stream().anyMatch(l -> l.startsWith("[sound+] slendercamfx:static_glitch")), "clip at " + c[0]);
        }
        GlitchPort.setInputs(0F, false, false);
        steps(1);
        // At 0 the loops end on the next sound manager tick, which logs the heavy one stopping.
        assertTrue(sounds(() -> sm.m_120389_(false)).contains("[sound-] slendercamfx:static_heavy_full"), "loops stop at 0");
        GlitchPort.force(1F, 20F);
        steps(2);
        GlitchPort.force(0F, 0F);
        GlitchPort.setInputs(75F, false, false);
        steps(1);
        // After a forced step at 20 and a jump to 75, vol2 is (75 - 30) / 70 = 45/70 ≈ 0.643, with
        // no step through the tiers in between.
        assertEquals(45F / 70F, (float) field("vol2"), 1e-5F, "medium is (i - 30) / 70 from low straight to above 60");
    }

    @Test void bandPlaysOneSecondInFour() throws InterruptedException {
        // 62 is in the band: a glitch clip starts, and a little over a second later it is stopped.
        GlitchPort.setInputs(62F, false, false);
        steps(1);
        assertTrue(sounds(() -> GlitchPort.tickSounds(mc)).stream().anyMatch(l -> l.startsWith("[sound+] slendercamfx:static_glitch")));
        Thread.sleep(1050);
        steps(1);
        assertTrue(sounds(() -> GlitchPort.tickSounds(mc)).stream().anyMatch(l -> l.startsWith("[sound-] slendercamfx:static_glitch")));
        // At 80 with him seen, 60 sound ticks log neither a start nor a stop.
        GlitchPort.setInputs(80F, true, false);
        steps(1);
        GlitchPort.tickSounds(mc);
        List<String> out = sounds(() -> { for (int i = 0; i < 60; i++) sm.m_120389_(false); });
        assertTrue(out.isEmpty(), out::toString);
    }

    @Test void pulseEveryFiveSecondsBelowSixty() throws InterruptedException {
        // Below 60 a pulse comes every 5 s: nothing at 4.9 s, a clip at about 5.05 s, and cutPulse
        // stops it once 60 ms have passed.
        GlitchPort.setInputs(40F, false, false);
        steps(1);
        GlitchPort.tickSounds(mc);
        Thread.sleep(4900);
        steps(1);
        assertFalse(sounds(() -> GlitchPort.tickSounds(mc)).stream().anyMatch(l -> l.contains("glitch")), "no pulse before 5 s");
        Thread.sleep(150);
        assertTrue(sounds(() -> GlitchPort.tickSounds(mc)).stream().anyMatch(l -> l.startsWith("[sound+] slendercamfx:static_glitch")));
        Thread.sleep(70);
        assertTrue(sounds(() -> GlitchPort.cutPulse(mc)).stream().anyMatch(l -> l.startsWith("[sound-] slendercamfx:static_glitch")), "cut after 60 ms");
    }

    @Test void windFadesOverFourTicks() {
        // A second start fades the old loop and starts a new one, and the stops that follow log
        // nothing at once.
        assertEquals(List.of("[sound+] slendercamwake:wake_wind"), sounds(() -> WakeSounds.startWind(0.5F)));
        List<String> out = sounds(() -> { WakeSounds.startWind(0.5F); WakeSounds.stopWind(); WakeSounds.stopWind(); });
        assertEquals(List.of("[sound+] slendercamwake:wake_wind"), out, "the old loop fades, the new one starts");
        // The fade takes four sound manager ticks: three log nothing, and the fourth stops both
        // loops.
        out = sounds(() -> { for (int i = 0; i < 3; i++) sm.m_120389_(false); });
        assertTrue(out.isEmpty(), out::toString);
        assertEquals(List.of("[sound-] slendercamwake:wake_wind", "[sound-] slendercamwake:wake_wind"), sounds(() -> sm.m_120389_(false)));
    }

    /**
     * Ordered first so SoundFast is still on. A push with a null second argument keeps it working,
     * but the first real use without AL turns it off for good and fastNow() follows; the wind is
     * then stopped and five sound ticks let its fade end.
     */
    @Test @Order(1) void soundFastSwitchesItselfOff() {
        assertTrue(SoundFast.working());
        SoundFast.push(sm, null, 1F);
        assertTrue(SoundFast.working());
        WakeSounds.startWind(0.5F);
        GlitchPort.force(1F, 100F);
        steps(1);
        GlitchPort.tickSounds(mc);
        steps(1);
        assertFalse(SoundFast.working(), "no AL: off for good");
        assertFalse(GlitchPort.fastNow());
        WakeSounds.stopWind();
        for (int i = 0; i < 5; i++) sm.m_120389_(false);
    }
}
