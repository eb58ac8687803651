/*
 * Each client tick ends by working out whether a living Slenderman is in view with a clear line of
 * sight. It feeds that, and the largest loss among the SlendermanEntity instances the level lists,
 * into GlitchPort, then steps it and lets it run its sounds; the breathing loop starts once
 * GlitchPort.scared() passes 0.05. Each GUI frame draws the grain and scratch layers, the bent
 * scene and any fading flash through DeathSequenceClient, and the camera-angles event tilts the
 * view while a wake runs. The finale methods only set static state (flash colour and timing, wake
 * start, GlitchPort forcing) that these handlers read later. Logout clears that state and stops
 * the sounds.
 */
package com.example.slendercam.client;

import com.example.slenderman.SlenderFinale;
import com.example.slenderman.SlendermanEntity;
import com.example.slenderman.client.DeathSequenceClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The camera: feeds GlitchPort from the player's loss each tick, draws its picture each frame,
 * runs the breathing loop and the HUD toggle, and offers the finale effects slenderman calls by
 * reflection.
 */
@Mod.EventBusSubscriber(modid = "slendercam", value = Dist.CLIENT)
public final class CameraEffects {
    private CameraEffects() {}

    /**
     * Grain and scratch come in pos/neg pairs, each resolved by noise() to
     * textures/gui/noise_<name>.png under slendercam; onGuiPre hands each pair to one signedLayer
     * call.
     */
    private static final ResourceLocation GRAIN_POS = noise("grain_pos"), GRAIN_NEG = noise("grain_neg"),
            SCRATCH_POS = noise("scratch_pos"), SCRATCH_NEG = noise("scratch_neg");
    /** How long the target still counts as lost after it was last seen. */
    private static final long LOST_MS = 2000L;
    /** The breathing starts from this scared level and stops only at 0, so it does not flicker. */
    private static final float BREATH_FROM = 0.05F;
    /**
     * Shared by every frame for the random offsets of the two noise layers.
     */
    private static final RandomSource RND = RandomSource.m_216327_();

    /**
     * Wall-clock milliseconds. A wakeStartMs of 0 means no wake and a flashMs of 0 means no flash;
     * flashStartMs is never cleared, so flashMs alone decides whether a flash draws.
     */
    private static long lastSeenMs, wakeStartMs, flashStartMs, flashMs;
    private static int flashRgb;
    /**
     * The last breathing loop started, kept so needsStart can tell whether it must be replaced and
     * onLogout can stop it.
     */
    private static Breath breath;

    private static ResourceLocation noise(String name) {
        return new ResourceLocation("slendercam", "textures/gui/noise_" + name + ".png");
    }

    /** The local player's loss 0..1, carried to the client by the Slenderman haunting him. */
    static float sanity() {
        // Takes the largest getLoss() among the SlendermanEntity instances, caps it at 100 and
        // scales it to 0..1. Losses of 30 and 140 give min(140, 100) / 100 = 1.0; with no level or
        // no Slenderman the result is 0.
        Minecraft mc = Minecraft.m_91087_();
        float loss = 0F;
        if (mc.f_91073_ != null) for (Entity e : mc.f_91073_.m_104735_())
            if (e instanceof SlendermanEntity s) loss = Math.max(loss, s.getLoss());
        return Math.min(loss, 100F) / 100F;
    }

    /**
     * True when there is no instance yet or the sound manager's check on it returns false, so
     * onClientTick builds a fresh Breath instead of reusing a finished one.
     */
    static boolean needsStart(SoundManager sm, SoundInstance inst) {
        return inst == null || !sm.m_120403_(inst);
    }

    static void startLoop(SoundManager sm, SoundInstance inst) {
        sm.m_120367_(inst);
    }

    // ── Finale effects, called by slenderman through reflection ───────────────
    public static void finaleFlash() { GlitchPort.force(1.5F, 100F); flash(0xFFFFFF, 600L); }

    /**
     * The half second of forced glitch happens only when GlitchPort.TELEPORT_FORCES_GLITCH is set;
     * the white 400 ms flash runs either way.
     */
    public static void finaleTeleportFlash() {
        if (GlitchPort.TELEPORT_FORCES_GLITCH) GlitchPort.force(0.5F, 100F);
        flash(0xFFFFFF, 400L);
    }

    /**
     * The longest flash: black, fading over 1500 ms, together with one forced second of glitch.
     */
    public static void finaleBlackFlash() { GlitchPort.force(1F, 100F); flash(0x000000, 1500L); }

    /**
     * Setting the wake clock here is what makes onCameraAngles tilt the view; the wind at 0.8 and
     * the two foley cues begin together with it.
     */
    public static void finaleWakeStart() {
        WakeSounds.startWind(0.8F);
        WakeSounds.playFoley("wake_gasp");
        WakeSounds.playFoley("wake_rustle");
        wakeStartMs = System.currentTimeMillis();
    }

    /**
     * Clearing wakeStartMs drops any tilt still in progress at the next camera-angles event.
     */
    public static void finaleWakeStop() { WakeSounds.stopWind(); wakeStartMs = 0L; }

    /** The forced run holds the glitch clip and the breath. */
    public static void setFinaleRun(boolean run) {
        // The breath boost is 6000 ms while the run lasts, and 0 ends it when the run stops.
        GlitchPort.holdClip = run;
        GlitchPort.boostBreath(run ? 6000L : 0L);
    }

    /**
     * A short burst, 0.4 s at 100, followed by rerollClip.
     */
    public static void pauseGlitch() { GlitchPort.force(0.4F, 100F); GlitchPort.rerollClip(); }

    /**
     * Overwrites any flash already running, so a new call restarts the fade from full.
     */
    private static void flash(int rgb, long ms) {
        flashRgb = rgb;
        flashMs = ms;
        flashStartMs = System.currentTimeMillis();
    }

    // ── Tick, logout, HUD ─────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Works only in the END phase, so the glitch state steps once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        while (HudToggle.KEY.m_90859_()) HudToggle.showVanilla = !HudToggle.showVanilla;
        // The key is drained before this guard, so H toggles the HUD even with no player or level.
        // The loop flips once for each queued press, so two presses in one tick cancel out.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        long now = System.currentTimeMillis();
        boolean seen = seesSlenderman(mc);
        if (seen) lastSeenMs = now;
        // Lost is true only in the 2000 ms after the last sight: seen at 10,000 ms, a tick at
        // 11,500 counts as lost but one at 12,000 does not (strict <). The inputs are set before
        // advance so the steps use this tick's values, and the loss goes back on the 0..100 scale.
        GlitchPort.setInputs(sanity() * 100F, seen, !seen && now - lastSeenMs < LOST_MS);
        // nanoTime is the step clock; the flag marks time the tests show is skipped while paused.
        GlitchPort.advance(System.nanoTime(), mc.m_91104_());
        // The sounds follow the new step, and cutPulse then ends a short pulse whose window has
        // passed.
        GlitchPort.tickSounds(mc);
        GlitchPort.cutPulse(mc);
        SoundManager sm = mc.m_91106_();
        // Breath starts above 0.05, but its own tick stops it only at 0 or below, so a level
        // hovering near the threshold does not start and cut it over and over.
        if (GlitchPort.scared() > BREATH_FROM && needsStart(sm, breath)) startLoop(sm, breath = new Breath());
    }

    /** A living, shown Slenderman in the view with a clear line of sight. */
    private static boolean seesSlenderman(Minecraft mc) {
        // For each Slenderman passing the three checks, the look vector is compared with the
        // offset to his mid-height point against 0.7 times the eye-to-mid distance. A block ray is
        // then cast, and the first Slenderman passing both ends the search.
        Vec3 eye = mc.f_91074_.m_146892_(), look = mc.f_91074_.m_20154_();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof SlendermanEntity s) || !s.m_6084_() || s.isTeleportHidden()) continue;
            Vec3 mid = s.m_20182_().m_82520_(0.0, s.m_20206_() * 0.5, 0.0);
            // The ray uses block colliders and ignores fluids, so only a solid block between eye
            // and middle hides him; any result but MISS counts as blocked.
            if (look.m_82526_(mid.m_82546_(eye)) > 0.7 * eye.m_82554_(mid) && mc.f_91073_.m_45547_(new ClipContext(eye,
                    mid, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_)).m_6662_() == HitResult.Type.MISS)
                return true;
        }
        return false;
    }

    /**
     * Clears what this class and GlitchPort keep across a world. The breath is stopped and
     * forgotten so the next world starts a new one, and zeroing the timers ends any flash or wake
     * tilt.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        GlitchPort.reset();
        GlitchPort.killSounds(sm);
        if (breath != null) sm.m_120399_(breath);
        breath = null;
        lastSeenMs = wakeStartMs = flashMs = 0L;
    }

    /** While the ordinary interface is hidden, every vanilla overlay but the vignette is cancelled. */
    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        ResourceLocation id = e.getOverlay().id();
        // Only overlays in the minecraft namespace are cancelled, so overlays from other mods
        // still draw; the vignette is spared so the darkened edges remain while the HUD is off.
        if (!HudToggle.showVanilla && id.m_135827_().equals("minecraft") && !id.equals(VanillaGuiOverlay.VIGNETTE.id()))
            e.setCanceled(true);
    }

    // ── Picture ───────────────────────────────────────────────────────────────
    /** Grain, scratches, chroma and fisheye as the death sequence draws them, then the flashes. */
    @SubscribeEvent
    public static void onGuiPre(RenderGuiEvent.Pre e) {
        // Nothing is drawn without a player, nor once DeathSequenceClient reports the player died
        // to Slender.
        if (Minecraft.m_91087_().f_91074_ == null || DeathSequenceClient.diedToSlender()) return;
        PoseStack ps = e.getPoseStack();
        int w = e.getWindow().m_85445_(), h = e.getWindow().m_85446_();
        try {
            // g multiplies the GUI width into rw, rounded and at least 1: a width of 480 with g =
            // 2 gives rw = 960. Each layer gets fresh random offsets in 0..255 or 0..511, the same
            // range as the 256 or 512 passed last, so the noise shifts every frame.
            double g = e.getWindow().m_85449_();
            int rw = Math.max(1, (int) Math.round(w * g));
            DeathSequenceClient.signedLayer(ps, w, h, g, rw, RND.m_188503_(256), RND.m_188503_(256),
                    GlitchPort.grainMax(), GRAIN_POS, GRAIN_NEG, 256);
            DeathSequenceClient.signedLayer(ps, w, h, g, rw, RND.m_188503_(512), RND.m_188503_(512),
                    GlitchPort.scratchMax(), SCRATCH_POS, SCRATCH_NEG, 512);
            // The bent scene draws only while chroma is above 0 or fisheye is on; fishX and fishY
            // are set on DeathSequenceClient right before the call.
            if (GlitchPort.chromaNorm() > 0F || GlitchPort.fisheyeActive()) {
                DeathSequenceClient.fishX = GlitchPort.strengthX();
                DeathSequenceClient.fishY = GlitchPort.strengthY();
                DeathSequenceClient.drawBentScene(ps, w, h, GlitchPort.chromaNorm());
            }
        } catch (Throwable ignored) {}
        // Failures in the layers are swallowed, so the flash below still draws. Alpha falls
        // linearly from 1: a 600 ms flash 150 ms in has a = 0.75, giving 191 in the top byte over
        // flashRgb. Math.max(1, flashMs) keeps a zero flashMs from dividing by zero, and the
        // flashMs > 0 test then skips drawing.
        long now = System.currentTimeMillis();
        float a = 1F - (now - flashStartMs) / (float) Math.max(1L, flashMs);
        if (flashMs > 0 && a > 0F) GuiComponent.m_93172_(ps, 0, 0, w, h, (int) (a * 255F) << 24 | flashRgb);
    }

    /** The waking view: lying on the back looking up, then rising to the held view. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (wakeStartMs == 0L) return;
        // t is seconds past the lying period and is negative while lying, so lying = min(1, 1 - t
        // / raise) holds at 1 and the pitch is pulled fully to -80. Over the raise it falls
        // linearly, to 0.5 halfway through, and once it reaches 0 the wake clock clears and the
        // pitch is left alone.
        double t = (System.currentTimeMillis() - wakeStartMs) / 1000.0 - SlenderFinale.WAKE_LIE_SECONDS;
        float lying = (float) Math.min(1.0, 1.0 - t / SlenderFinale.WAKE_RAISE_SECONDS);
        if (lying <= 0F) wakeStartMs = 0L;
        else e.setPitch(Mth.m_14179_(lying, e.getPitch(), -80F));
    }

    /** The breathing loop, as loud as GlitchPort.scared(). */
    private static final class Breath extends AbstractTickableSoundInstance {
        /**
         * Plays on MASTER with Attenuation.NONE; the starting volume is scared(), but at least
         * 0.0001.
         */
        Breath() {
            super(new SoundEvent(new ResourceLocation("slendercam", "breathing")), SoundSource.MASTER,
                    RandomSource.m_216327_());
            f_119578_ = true;
            f_119579_ = 0;
            f_119573_ = Math.max(0.0001F, GlitchPort.scared());
            f_119582_ = true;
            f_119580_ = Attenuation.NONE;
        }

        /**
         * Each sound tick follows scared(); at 0 or below the instance stops itself, and
         * onClientTick builds a new Breath when the level rises again.
         */
        @Override public void m_7788_() {
            if (GlitchPort.scared() <= 0F) m_119609_();
            else f_119573_ = GlitchPort.scared();
        }
    }
}
