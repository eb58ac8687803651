package com.example.slenderman;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Sanity stored on the player, plus the per-tick loss curve by distance and
 * the recovery rates.
 */
public final class SlenderSanity {
    /**
     * Stored values stay within 0..MAX because set clamps them, and a missing key reads as 0.
     */
    public static final float MAX = 100.0f;
    private static final String KEY = "slenderman_sanity";

    // ---- Distance curve (loss from watching) --------------------------------------------
    public static final double NEAR_DIST = 5.0;
    public static final double NEAR_SECONDS = 4.0;
    public static final double MID_DIST = 15.0;
    public static final double MID_SECONDS = 20.0;
    public static final double FAR_DIST = 40.0;
    public static final double FAR_SECONDS = 60.0;

    // ---- Recovery (not looking, not nearby) ----------------------------------------------
    public static final double RECOVER_SECONDS_SMALL = 10.0;
    public static final double RECOVER_SECONDS_FULL = 15.0;
    public static final double RECOVER_SPEEDUP = 1.4;
    public static final float RECOVER_PER_TICK = 0.33333334f;
    public static final double ORIGINAL_RECOVER_PER_STEP = 0.1;
    public static final double RECOVER_PER_SECOND = 5.0;

    // ---- Curve shape ----------------------------------------------------------------------
    public static final boolean ORIGINAL_CURVE = true;
    public static final double ORIGINAL_STEPS_PER_SECOND = 50.0;
    public static final double TICKS_PER_SECOND = 20.0;
    /** Beyond close range the loss halves every this many blocks. */
    public static final double HALVING_DIST = 5.0;

    /**
     * Focused hunt: an extra curve that halves every this many blocks; the
     * larger of it and the base curve applies.
     */
    public static final double FOCUSED_HALVING_DIST = 10.0;

    // ---- Close range ------------------------------------------------------------------------
    /** Below this distance the loss follows {@link #closeSeconds}. */
    public static final double CLOSE_FULL_DIST = 3.0;
    /** Seconds to drain a full bar within 1 block, and at 2 blocks. */
    public static final double CLOSE_SECONDS_1 = 1.5;
    public static final double CLOSE_SECONDS_2 = 2.0;

    /** Seconds for recovery, from 10 s (no loss) to 15 s (full loss), sped up by RECOVER_SPEEDUP. */
    public static double recoverSeconds(float loss) {
        // For example, a loss of 50 gives 12.5 s, and dividing by 1.4 gives about 8.93 s. The
        // range is 7.14 s at loss 0 to 10.71 s at loss 100.
        return Mth.m_14139_(Mth.m_14036_(loss / MAX, 0.0f, 1.0f), RECOVER_SECONDS_SMALL, RECOVER_SECONDS_FULL)
                / RECOVER_SPEEDUP;
    }

    public static float recoverPerTick(float loss) {
        return 0.25f;
    }

    private SlenderSanity() {
    }

    public static float get(Player player) {
        return player.getPersistentData().m_128457_(KEY);
    }

    public static void set(Player player, float value) {
        float clamped = Mth.m_14036_(value, 0.0f, MAX);
        // Writes only when the clamped value differs from the stored one.
        if (clamped != get(player)) {
            player.getPersistentData().m_128350_(KEY, clamped);
        }
    }

    public static void reset(Player player) {
        player.getPersistentData().m_128350_(KEY, 0.0f);
    }

    /**
     * Seconds to drain a full bar at close range: CLOSE_SECONDS_1 within 1
     * block, ramping to CLOSE_SECONDS_2 at 2 blocks, then towards the value
     * that meets the exponential tail at 3 blocks.
     */
    public static double closeSeconds(double dist) {
        // This is the full-drain time of the tail at 3 blocks. 2^-0.6 ≈ 0.66 gives 100 / 33 ≈ 3.03
        // s, the same as 2.5 · 2^-0.6 ≈ 1.65 per tick, so the curve is continuous there.
        double atFull = MAX / (ORIGINAL_STEPS_PER_SECOND * Math.pow(2.0, -0.6));
        if (dist <= 1.0) return CLOSE_SECONDS_1;
        if (dist <= 2.0) {
            return CLOSE_SECONDS_1 + (CLOSE_SECONDS_2 - CLOSE_SECONDS_1) * (dist - 1.0);
        }
        // For example, at 2.5 blocks: 2 + 1.03 · 0.5 ≈ 2.52 s.
        return CLOSE_SECONDS_2 + (atFull - CLOSE_SECONDS_2) * (dist - 2.0);
    }

    /**
     * Loss per tick (20 ticks per second) at the given distance. Focused
     * hunt adds a halving curve: the drain can only get stronger (max of
     * both curves).
     */
    public static float lossPerTick(double dist, boolean focused) {
        // At 10 blocks the base is 0.625 and the focused curve is 1.25, so 1.25 applies. Within 1
        // block the base of 3.33 beats about 2.33.
        float base = lossPerTick(dist);
        if (!focused) return base;
        float curve = (float) (2.5 * Math.pow(2.0, -dist / FOCUSED_HALVING_DIST));
        return Math.max(base, curve);
    }

    public static float lossPerTick(double dist) {
        if (dist < CLOSE_FULL_DIST) {
            return (float) (MAX / (closeSeconds(dist) * TICKS_PER_SECOND));
        }
        // Starts at 2.5 per tick and halves every 5 blocks. For example, 3 blocks gives 1.65, 10
        // gives 0.625 and 20 gives 0.156.
        return (float) (2.5 * Math.pow(2.0, -dist / HALVING_DIST));
    }

    /** Smooth segment curve between the near, mid and far distances. */
    private static float oldLossPerTick(double dist) {
        double seconds;
        if (dist <= NEAR_DIST) {
            seconds = NEAR_SECONDS;
        } else if (dist <= MID_DIST) {
            seconds = Mth.m_14139_(smooth((dist - NEAR_DIST) / (MID_DIST - NEAR_DIST)),
                    NEAR_SECONDS, MID_SECONDS);
        } else if (dist <= FAR_DIST) {
            seconds = Mth.m_14139_(smooth((dist - MID_DIST) / (FAR_DIST - MID_DIST)),
                    MID_SECONDS, FAR_SECONDS);
        } else {
            seconds = FAR_SECONDS;
        }
        return (float) (MAX / (seconds * TICKS_PER_SECOND));
    }

    private static double smooth(double t) {
        t = Mth.m_14008_(t, 0.0, 1.0);
        // Smoothstep: 0 at 0, 0.5 at 0.5, 1 at 1, with flat ends.
        return t * t * (3.0 - 2.0 * t);
    }
}
