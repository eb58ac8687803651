package com.example.slenderman.client;

import com.example.slenderman.Enclosure;
import com.example.slenderman.SlendermanEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only dread soundscape. Two looping streams: WIND (drifting air) and BASS (a sustained hum).
 * 3-D cues: footsteps and a bush rustle placed around the player while Slenderman is nearby.
 * Loop gains glide toward their targets.
 */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public final class SlenderAmbience {
    private SlenderAmbience() {}

    private static final float VOLUME = 0.6f;
    private static final float WIND_VOLUME = 0.20f; // looping gust bed; BASS_VOLUME stays full
    private static final float BASS_VOLUME = 1.00f;
    private static final float WIND_INDOOR = 0.10f; // partial gain while under cover to simulate attenuation
    private static final int WIND_FADE_DOWN = 40, WIND_FADE_UP = 60, BASS_FADE_IN = 40, BASS_FADE_OUT = 60;

    private static final boolean WIND_ONLY_WITH_SLENDER = false;

private static final int CAVE_DEPTH = 12;

    // Footsteps: only while Slenderman is nearby (or within the grace period), on their own
    // randomized 30-120 s clock.
    private static final int FOOT_MIN_TICKS = 600, FOOT_RANDOM_TICKS = 1800;
    // Pitch range for each footstep playback. Set min=max for a single fixed pitch.

    private static final float FOOT_PITCH_MIN = 0.84f, FOOT_PITCH_MAX = 1.16f;
    private static final int SLENDER_GRACE_TICKS = 600;

    private static final boolean LEAVES_OUTSIDE_ONLY = true;

    // Bush rustle: played only when Slenderman is nearby; on its own randomized 30-120 s clock.

    private static final int BUSH_MIN_TICKS = 600, BUSH_RANDOM_TICKS = 1800;
    private static final float BUSH_VOLUME = 1.0f;
    private static final int BUSH_MAX_DIST = 45;

    // Distances shorter than this will not distance-attenuate.

    private static final float BUSH_FULL_DIST = 20f;
    // Bush playback pitch wobble (fraction: 0.10 = spread 90-110%). Set 0 to play at fixed pitch 1.0.

    private static final float BUSH_PITCH_VAR = 0.10f;
    private static final String NS = "slenderambient";
    private static final RandomSource RNG = RandomSource.m_216327_();

    // The two loop gains, eased independently.
    private static final Fader WIND = new Fader();
    private static final Fader BASS = new Fader();

    private static LoopSound windSound, bassSound;

    private static int zone = 0, pendingZone = 0, pendingCount = 0, envTimer = 0;
    private static int slenderTimer = 0, graceLeft = 0;
    private static boolean dying = false;
    private static int footWait = -1, bushWait = -1; private static int tickCounter = 0;

    // Placement modes, see placed().
    private static final int M_LEFT = 0, M_RIGHT = 1, M_BOTH = 2, M_RISE = 3, M_LR = 4, M_RL = 5;

    /** Smoothly eases one ambience stream's gain toward a target. */
    private static final class Fader {
        float cur, from, goal;
        int t, dur = 1;

        void to(float g, int fadeDown, int fadeUp) {
            // The comparison is against the previous goal, not the current gain, so calling this
            // every tick with an unchanged target keeps the running curve instead of restarting
            // it.
            if (Math.abs(g - goal) < 0.0001f) return; // same target — small retarget is a no-op, continue curve
            goal = g;

            // each retarget re-eases cur→goal over the given fade time
            from = cur;
            // Restarting from the current gain rather than the old start point means a reversal
            // mid-fade continues from where the level is now, with no jump.
            t = 0;

            // going DOWN uses the fade-down time; coming UP uses the fade-up time
            dur = Math.max(1, g < cur ? fadeDown : fadeUp);
        }

        void tick() {
            if (t < dur) {
                t++;
                // Example: a 60-tick fade at t=15 gives k=0.25, which smoothstep turns into about
                // 0.156, so the change starts slowly and speeds up.
                float k = (float) t / dur;

                // smoothstep ease from→goal
                k = k * k * (3 - 2 * k);
                cur = from + (goal - from) * k;
            } else cur = goal;
        }

        void reset() { cur = 0f;
            from = 0f;
            goal = 0f;
            t = 0;
            dur = 1; }
    }

    /**
     * A loop whose gain just follows a {@link Fader}. The fade lives in the level gain (updated every
     * tick), not in starting and stopping the sound.
     */
    private static final class LoopSound extends AbstractTickableSoundInstance {
        private final Fader f;
        private final float vol;
        int age = 0;
        final int bornTick = tickCounter;

        LoopSound(String variant, Fader f, float vol) {
            // Loops play with no distance attenuation and a starting gain of 0.0001; the real
            // level comes from the fader on every tick.
            super(new SoundEvent(new ResourceLocation(NS, variant)), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.f = f;
            this.vol = vol;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.0001f;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119575_ = 0;
            this.f_119576_ = 0;
            this.f_119577_ = 0;
        }

        /**
         * The gain is floored at 0.0001 so it is never exactly zero. At full fade, wind reaches
         * 0.6 × 0.20 = 0.12 and bass reaches 0.6.
         */
        @Override public void m_7788_() { age++; this.f_119573_ = Math.max(f.cur * VOLUME * vol, 0.0001f); }

        void halt() { m_119609_(); }
    }

    // --- update both streams each tick, easing gains continuously -------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, on the END phase only.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no player or level, everything is cleared so the next world starts silent with
        // fresh clocks.
        if (mc.f_91074_ == null || mc.f_91073_ == null) { reset(); return; }
        // While paused, the method returns before any timer or fader advances, so all fades freeze
        // in place.
        if (mc.m_91104_()) return;
        tickCounter++;
        // Nearness trigger: any Slenderman loaded in the client level.
        if (--slenderTimer <= 0) { slenderTimer = 5; boolean near = false, anyDying = false;
            // The level is scanned every 5 ticks. Any living Slenderman sets nearness, and any one
            // at death phase 2 or higher marks the scene as dying.
            for (Entity en : mc.f_91073_.m_104735_()) if (en instanceof SlendermanEntity s && !s.m_213877_()) { near = true; if (s.getDeathPhase() >= 2) anyDying = true; }
            dying = anyDying;
            // Grace period: the last presence keeps cues alive for a while after he's gone;
            // a death clears it immediately.
            if (near) graceLeft = SLENDER_GRACE_TICKS;
            // Grace is 600 ticks, about 30 s. The countdown only runs once he is gone, because
            // each scan while he is present refills it.
            if (anyDying) graceLeft = 0; }
        if (graceLeft > 0) graceLeft--;
        // While dying, nothing counts as nearby, even if he is still loaded.
        boolean nearby = graceLeft > 0 && !dying;
        boolean retry = mc.f_91080_ instanceof SlenderRetryScreen;

        // Zone hysteresis: a new zone must be seen on two samples in a row, 5 ticks apart, before
        // it takes over. A sample matching the current zone cancels the pending switch, so a
        // single odd reading never flips the sound.
        if (--envTimer <= 0) {
            envTimer = 5;
            int z = detectZone(mc);

            if (z == zone) pendingCount = 0;
            else if (z == pendingZone) { if (++pendingCount >= 2) { zone = z; pendingCount = 0; } }
            else { pendingZone = z;
                pendingCount = 1; }
        }

        // WIND: full outdoors, reduced under cover, off otherwise. BASS: while Slenderman is nearby
        // (or the retry screen is open) and the player is not in the open.

        float windTarget = zone == 0 ? 1f : zone == 1 ? WIND_INDOOR : 0f;
        if (!SlenderSoundOptions.windOn()) windTarget = 0f;
        if (dying) windTarget = 0f;
        float bassTarget = (nearby || retry) && zone >= 1 && SlenderSoundOptions.humOn() ? 1f : 0f;
        WIND.to(windTarget, WIND_FADE_DOWN, WIND_FADE_UP);
        // The fade-out time is passed as the fade-down time: bass fades in over 40 ticks and out
        // over 60.
        BASS.to(bassTarget, BASS_FADE_OUT, BASS_FADE_IN);
        WIND.tick(); BASS.tick();

        SoundManager mgr = mc.m_91106_();
        windSound = manageLoop(mgr, windSound, WIND, "wind", WIND_VOLUME);
        bassSound = manageLoop(mgr, bassSound, BASS, "bass", BASS_VOLUME);

        // One-shots only play out in the open.
        boolean leafOk = zone == 0 && SlenderSoundOptions.leavesOn();
        // A wait of -1 means the clock is not armed. Arming picks 600..2400 ticks, or 30–120 s.
        // When it reaches 0, the cue plays only if leafOk holds, and the clock re-arms on the next
        // tick either way. Leaving nearness disarms both clocks.
        if (nearby) {
            // Footsteps: only while Slenderman is nearby or within the grace period.

            if (footWait < 0) footWait = FOOT_MIN_TICKS + RNG.m_188503_(FOOT_RANDOM_TICKS + 1);
            else if (--footWait == 0) { if (leafOk) playFootsteps(mgr, mc); footWait = -1; }
            // Same nearness gate for the bush rustle (its own clock).
            if (bushWait < 0) bushWait = BUSH_MIN_TICKS + RNG.m_188503_(BUSH_RANDOM_TICKS + 1);
            else if (--bushWait == 0) { if (leafOk) playBush(mgr, mc); bushWait = -1; }
        } else { footWait = -1; bushWait = -1; }
    }

    /**
     * Add a loop once it's audible and remove it once it fades to nothing. 'Audible' asks SHOULD it play,
     * not 'is it already in the engine yet' — the first cue must add it immediately even while cur is 0.
     * While audible, only check gone-ness, and after a settle window only.
     */
    private static LoopSound manageLoop(SoundManager mgr, LoopSound s, Fader f, String variant, float vol) {
        // The goal is checked as well as the gain, so a loop is queued on the first tick a fade-in
        // starts, while the gain is still 0.
        boolean audible = f.cur > 0.002f || f.goal > 0f;
        if (!audible) { if (s != null) { s.halt();
                        } return null; }
        // For the first 30 ticks after creation the loop is kept without asking the manager
        // whether it is active, so a just-queued sound is not replaced by a duplicate. After that,
        // a stopped or inactive loop is halted and recreated.
        if (s != null && !s.m_7801_() && (tickCounter - s.bornTick < 30 || mgr.m_120403_(s))) return s;
        if (s != null) s.halt();
        LoopSound n = new LoopSound(variant, f, vol); mgr.m_120367_(n); return n;
    }

    // Footsteps: one of three footfall clips, each played from a random direction on its own.

    private static final String[] FOOT_VARIANTS = {"foot3d_a", "foot3d_b", "foot3d_c"};
    // Durations (s) of the clips, so each placed sound can glide over its true length.
    private static final float[] FOOT_VARIANT_SEC = {5.153f, 4.554f, 4.010f};

    private static void playFootsteps(SoundManager mgr, Minecraft mc) {
        int v = RNG.m_188503_(FOOT_VARIANTS.length);
        int mode = RNG.m_188503_(6);                       // any of the six shapes
        float pitch = FOOT_PITCH_MIN + RNG.m_188501_() * (FOOT_PITCH_MAX - FOOT_PITCH_MIN);
        float vol = 0.85f + 0.15f * RNG.m_188501_();
        // Glide time is the clip length divided by pitch, since higher pitch plays faster. For
        // example, 5.153 s at pitch 1.16 is about 4.44 s, or 89 ticks.
        placed(mgr, mc, FOOT_VARIANTS[v], vol, pitch, mode, FOOT_VARIANT_SEC[v] / pitch);
    }

    /** Bush rustle on its own clock: random side, distance-attenuated. */
    private static void playBush(SoundManager mgr, Minecraft mc) {
        // Only modes 0–2 are possible here, so the rustle is always a fixed point.
        int mode = RNG.m_188503_(3);                       // 0 left, 1 right, 2 front/behind
        // Random pitch each playback: base 1.0 ± BUSH_PITCH_VAR (~[0.90, 1.10] at the default 0.10).
        float pitch = 1.0f + (RNG.m_188501_() * 2f - 1f) * BUSH_PITCH_VAR;
        // playSeconds 0 becomes a one-tick life in placed(); with no glide, the position never
        // changes anyway.
        placed(mgr, mc, "bush", 1.0f, pitch, mode, 0); // no glide: stays at its start point
    }

    /**
     * Place a one-shot around the player in one of six shapes. The player's yaw defines the basis.
     * Modes:
     * 0 LEFT · 1 RIGHT · 2 front/behind · 3 RISE (approaches from far to near) · 4 L→R arc · 5 R→L arc.
     *
     * <p>start == end is a POINT SOURCE. With start != end the sound glides from start to end over
     * the clip and dwells on the end spot until it finishes.
     */
    private static void placed(SoundManager mgr, Minecraft mc, String variant, float vol, float pitch,
                               int mode, double playSeconds) {
        Player p = mc.f_91074_;
        if (p == null) return;
        // Angles are measured from the player's facing: 0 is straight ahead, positive is toward
        // the right and π is behind. A point sits at front·cos(a) + right·sin(a), scaled by the
        // radius.
        double facing = RNG.m_188499_() ? 0 : Math.PI; // cheap: just front or behind
        // Small random offset of ±15° around front/behind.
        double arc = Math.toRadians(-15 + RNG.m_188503_(31));
        double a0, a1, r0, r1;
        switch (mode) {
            // side modes: ±50..130°, radius 3..45 blocks
            case M_LEFT  -> { a0 = a1 = -Math.toRadians(50 + RNG.m_188503_(81)); r0 = r1 = 3 + RNG.m_188503_(43); }
            case M_RIGHT -> { a0 = a1 =  Math.toRadians(50 + RNG.m_188503_(81)); r0 = r1 = 3 + RNG.m_188503_(43); }
            case M_BOTH  -> { a0 = a1 = facing + arc; r0 = r1 = 3 + RNG.m_188503_(43); }
            case M_RISE  -> { a0 = a1 = facing + arc; r0 = 40 + RNG.m_188503_(6); r1 = 8 + RNG.m_188503_(5); }   // far (40..45) → near (8..12)
            case M_LR, M_RL -> {
                // Half-circle sweep from one side to the other at a fixed radius, either through
                // the front or through the back.
                boolean wide = RNG.m_188499_();
                double oneSide = -Math.PI / 2;                         // one side
                // -π/2 is the left and +π/2 the right. -3π/2 is also the right, but interpolating
                // toward it passes through -π, which is behind the player.
                double otherSide = wide ? -3 * Math.PI / 2 : +Math.PI / 2; // other side, via back or front
                a0 = mode == M_LR ? oneSide : otherSide;
                a1 = mode == M_LR ? otherSide : oneSide;
                r0 = r1 = 6 + RNG.m_188503_(25);                 // fixed radius 6..30 so the sweep reads
            }
            default -> { a0 = a1 = facing + arc; r0 = r1 = 3 + RNG.m_188503_(43); }
        }
        // 20 ticks per second; the minimum of 1 keeps the division in PlacedSound's tick above
        // zero.
        double playTicks = Math.max(1, Math.round(playSeconds * 20));
        double yaw = Math.toRadians(p.m_146908_());    // basis from the body yaw
        mgr.m_120367_(new PlacedSound(variant, vol, pitch,
                p.m_20185_(), p.m_20186_(), p.m_20189_(),
                -Math.sin(yaw), Math.cos(yaw),          // front (sin,cos is +front)
                -Math.cos(yaw), -Math.sin(yaw),        // right (cos,-sin is +right)
                a0, a1, r0, r1, (int) playTicks));
    }

    /**
     * Horizontal (xz) point source used for footsteps and bush rustle. Radius and angle glide linearly
     * over the clip length, giving shapes like a fixed point, sweep, or run-by.
     */
    private static final class PlacedSound extends AbstractTickableSoundInstance {
        private final float vol;
        /**
         * The centre and basis are captured once, so the shape stays anchored where the player
         * stood when it started, while attenuation is measured to wherever the player is now.
         */
        private final double cx, cz, fx, fz, rx, rz, a0, a1, r0, r1;
        private final int life;
        private int age = 0;

        PlacedSound(String variant, float vol, float pitch, double cx, double cy, double cz,
                    double fx, double fz, double rx, double rz,
                    double a0, double a1, double r0, double r1, int life) {
            super(new SoundEvent(new ResourceLocation(NS, variant)), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.vol = vol;
            this.cx = cx; this.cz = cz; this.fx = fx; this.fz = fz; this.rx = rx; this.rz = rz;
            this.a0 = a0; this.a1 = a1; this.r0 = r0; this.r1 = r1; this.life = life;
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119582_ = false;
            // No engine attenuation is used; distance fall-off is done by hand in the tick method.
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119574_ = pitch;        // per-instance pitch
            this.f_119576_ = cy;
            this.f_119573_ = 0.0001f;
            // Position and gain are set in the constructor, so the sound already has them when it
            // is queued.
            place(0);
            m_7788_();
        }

        private void place(double t) {
            double ang = a0 + (a1 - a0) * t;
            double dist = r0 + (r1 - r0) * t;
            double h = Math.cos(ang), s = Math.sin(ang);
            this.f_119575_ = cx + dist * (fx * h + rx * s);
            this.f_119577_ = cz + dist * (fz * h + rz * s);
        }

        @Override public void m_7788_() {
            Player p = Minecraft.m_91087_().f_91074_;
            if (p == null) { m_119609_(); return; }   // player gone: stop
            double t = (double) age++ / life;         // 0→1 across this playback's clip length
            // Once age reaches life, t is clamped to 1 and the sound stays at its end spot until
            // the clip finishes.
            place(Math.min(1.0, t));                       // glide to the end spot and dwell there
            double d = Math.sqrt(p.m_20275_(this.f_119575_, this.f_119576_, this.f_119577_));
            // Full volume up to BUSH_FULL_DIST, then a gentle 1/distance fall.
            float att = d <= BUSH_FULL_DIST ? 1f : (float) (BUSH_FULL_DIST / d);
            // Example: at 40 blocks, att = 20/40 = 0.5, giving a gain of 0.6 × vol × 0.5.
            this.f_119573_ = Math.max(VOLUME * vol * att, 0.0001f);
        }
    }

    private static void reset() {
        if (windSound != null) windSound.halt();
        if (bassSound != null) bassSound.halt();
        windSound = bassSound = null; WIND.reset(); BASS.reset();
        zone = 0; pendingZone = 0; pendingCount = 0; envTimer = 0; slenderTimer = 0; graceLeft = 0; dying = false;
        footWait = -1; bushWait = -1; }

    /**
     * 0 open (nothing solid overhead within range, sky light above 12, or a roof but fewer than 5
     * enclosed directions),
     * 1 enclosed (a roof at most 12 above the head and at least 5 enclosed directions),
     * 2 deep (a dimension without sky light, or a roof more than 12 above the head).
     */
    private static int detectZone(Minecraft mc) {
        ClientLevel lvl = mc.f_91073_;
        Player p = mc.f_91074_;
        if (lvl == null || p == null) return 0;

        // A dimension without sky light is always deep.
        if (!lvl.m_6042_().f_223549_()) return 2;

        int px = Mth.m_14107_(p.m_20185_()), pz = Mth.m_14107_(p.m_20189_());
        int headY = Mth.m_14107_(p.m_20188_());

        // Top-most solid, non-leaf block above the head, scanning at most 64 blocks up.
        int scan = Math.min(lvl.m_151558_(), headY + 64);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        int ceilBlock = Integer.MIN_VALUE;
        // The scan stops before the lower of headY+64 and the level's upper bound. Air, leaves and
        // blocks with an empty collision shape are skipped. Each hit overwrites ceilBlock, so the
        // highest hit wins.
        for (int y = headY + 1; y < scan; y++) {
            pos.m_122178_(px, y, pz);

            BlockState st = lvl.m_8055_(pos);
            if (st.m_60795_()) continue;

            if (st.m_204336_(BlockTags.f_13035_)) continue;
            if (st.m_60812_(lvl, pos).m_83281_()) continue;

            ceilBlock = y;
        }

        // Nothing overhead within range — open to the sky.
        if (ceilBlock == Integer.MIN_VALUE) return 0;

        // Sky light above 12 at the head counts as open air.
        int skyLight = lvl.m_45517_(LightLayer.SKY, new BlockPos(px, headY, pz));
        // Sky light of 13..15 at head height counts as open, even with a roof above.
        if (skyLight > 12) return 0;

        int gap = ceilBlock - headY;            // distance from head to the top-most roof block
        if (gap > CAVE_DEPTH) return 2;         // deep under a high roof

        // A roof within 12 blocks only counts as enclosed when at least 5 directions are closed;
        // otherwise it is treated as open.
        return Enclosure.closedDirections(lvl, p.m_20185_(), p.m_20188_(), p.m_20189_()) >= 5 ? 1 : 0;
    }
}
