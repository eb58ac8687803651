package com.example.slenderman.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the finale, driven by stage messages from the server:
 *
 *   0 -> idle (release everything)
 *   2 -> the camera turns itself toward Slender; movement keys are released
 *   3 -> forced run (forward + sprint held)
 *   4 -> kill void: locked camera, suppressed keys/mouse/sounds, black screen that fades out
 *
 * Camera effects are called by reflection into the optional camera mod, if present.
 * If no stage message arrives for 120s, everything is released.
 */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public final class FinaleClient {

    private FinaleClient() {}

    private static int stage = 0;          // 0 idle, 2 = camera turn, 3 = run, 4 = kill void
    private static int slenderId;
    private static long lastMessageMs;
    private static long stageStartMs;
    private static float startYaw;
    private static float startPitch;

    /**
     * onGuiPost writes its own 3.0s fully black span; keep the two equal so the fade begins when
     * the wake effect starts.
     */
    private static final long VOID_HOLD_MS = 3000L;    // lock+blackout before the wake effect starts
    /**
     * 120000 ms is two minutes without any stage message.
     */
    private static final long DEATH_SAFETY_MS = 120000L;
    public static final float TURN_DEG_PER_SEC = 45f;
    private static long lastFrameNs;
    private static boolean wakeCalled;
    private static float lockYaw;
    private static float lockPitch;
    private static Vec3 lockPos;
    private static boolean resumeSounds;   // pause screen blocked or stage 4 left -> resume sounds next client tick

    /**
     * Every message, even a repeated stage, refreshes the safety timer, but the stage clock only
     * restarts when the stage changes.
     */
    public static void onStage(int newStage, int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        long now = System.currentTimeMillis();
        int old = stage;
        stage = newStage;
        slenderId = entityId;
        lastMessageMs = now;
        if (newStage != old) stageStartMs = now;
        if (newStage == 2 && mc.f_91074_ != null) {
            startYaw = mc.f_91074_.m_146908_();
            startPitch = mc.f_91074_.m_146909_();
        }
        // Sent on every message, so run mode follows the current stage even after a repeat; true
        // only for stage 3.
        camera("setFinaleRun", newStage == 3);
        // Only on entry into stage 4, so repeated stage-4 messages keep the lock and the wake
        // timer.
        if (newStage == 4 && old != 4) {
            wakeCalled = false;
            try { mc.m_91106_().m_120405_(); } catch (Throwable t) {}   // pause running sounds
            if (mc.f_91074_ != null) {
                lockYaw = mc.f_91074_.m_146908_();
                lockPitch = mc.f_91074_.m_146909_();
                lockPos = mc.f_91074_.m_20182_();
            }
            camera("finaleBlackFlash", null);
        }
        // Leaving stage 4 for any stage stops the wake effect and resumes the sounds paused on
        // entry.
        if (old == 4 && newStage != 4) {
            camera("finaleWakeStop", null);
            resumeSounds = true;
        }
        if (newStage == 0) releaseKeys(mc);
    }

    public static void onFlash() {
        camera("finaleTeleportFlash", null);
    }

    // Calls a static method of the optional camera mod; silently does nothing if it is absent.
    private static void camera(String method, Boolean arg) {
        try {
            // The class is looked up on every call; any failure, including a missing method or an
            // exception inside it, is swallowed.
            Class<?> c = Class.forName("com.example.slendercam.client.CameraEffects");
            if (arg == null) {
                c.getMethod(method).invoke(null);
            } else {
                c.getMethod(method, boolean.class).invoke(null, arg);
            }
        } catch (Throwable t) {}
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        if (stage == 0) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level the finale ends here without restoring keys or camera effects.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            stage = 0;
            return;
        }
        if (System.currentTimeMillis() - lastMessageMs > DEATH_SAFETY_MS) {
            // server never followed up -> restore the player
            if (stage == 4) resumeSounds = true;
            stage = 0;
            camera("finaleWakeStop", null);
            camera("setFinaleRun", false);
            releaseKeys(mc);
            return;
        }
        // wakeCalled makes the wake start fire once per entry into stage 4, 3000 ms after it
        // began.
        if (stage == 4 && !wakeCalled && System.currentTimeMillis() - stageStartMs >= VOID_HOLD_MS) {
            wakeCalled = true;
            camera("finaleWakeStart", null);
        }
        // re-pin the camera lock if the player was moved away from the locked spot
        if (stage == 4 && lockPos != null
                && mc.f_91074_.m_20182_().m_82557_(lockPos) > 0.25) {
            // The new lock takes the player's current angles, which the render tick has been
            // holding at the old lock.
            lockPos = mc.f_91074_.m_20182_();
            lockYaw = mc.f_91074_.m_146908_();
            lockPitch = mc.f_91074_.m_146909_();
        }
        if (stage == 4) {
            // swallow hotbar, swap-offhand and drop presses
            for (KeyMapping k : mc.f_91066_.f_92056_) {
                // Draining until no press remains discards every queued press, not just one.
                while (k.m_90859_()) {}
            }
            while (mc.f_91066_.f_92093_.m_90859_()) {}
            while (mc.f_91066_.f_92094_.m_90859_()) {}
        }
        // Stages below 2 leave movement keys alone.
        if (stage < 2) return;

        // forward + sprint held only while running, other movement keys released;
        // jump only to get over obstacles or out of water while running
        boolean run = stage == 3;
        mc.f_91066_.f_92085_.m_7249_(run);
        mc.f_91066_.f_92091_.m_7249_(run);
        mc.f_91066_.f_92087_.m_7249_(false);
        mc.f_91066_.f_92086_.m_7249_(false);
        mc.f_91066_.f_92088_.m_7249_(false);
        mc.f_91066_.f_92090_.m_7249_(false);
        mc.f_91066_.f_92089_.m_7249_(run && (mc.f_91074_.f_19862_ || mc.f_91074_.m_20069_()));
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // Sounds are muted only until the wake effect starts; after that everything plays.
        if (stage == 4 && !wakeCalled && event.getSound() != null)
            // keep only the camera mod's own sounds while the void runs
            if (!"slendercamfx".equals(event.getSound().m_7904_().m_135827_()))
                event.setSound(null);
    }

    /**
     * Highest priority so the stage-4 cancels happen before other listeners act on the input.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (stage == 4) event.setCanceled(true);   // slot lock
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUse(InputEvent.InteractionKeyMappingTriggered event) {
        if (stage == 4) event.setCanceled(true);   // no use/attack/pick
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (stage != 4) return;
        event.setYaw(lockYaw);
        event.setPitch(lockPitch);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        if (stage == 4) event.setCanceled(true);
    }

    // Sets the movement keys back to their physical keyboard state.
    private static void releaseKeys(Minecraft mc) {
        // Without a window there is no physical key state to read, so the keys are left as they
        // are.
        if (mc == null || mc.m_91268_() == null) return;
        KeyMapping[] keys = {mc.f_91066_.f_92085_, mc.f_91066_.f_92087_, mc.f_91066_.f_92086_, mc.f_91066_.f_92088_,
                mc.f_91066_.f_92089_, mc.f_91066_.f_92091_, mc.f_91066_.f_92090_};
        long window = mc.m_91268_().m_85439_();
        for (KeyMapping k : keys) {
            boolean down = false;
            try {
                // Only keyboard keys are read; mouse-bound movement keys are always released.
                if (k.getKey().m_84868_() == InputConstants.Type.KEYSYM) {
                    down = InputConstants.m_84830_(window, k.getKey().m_84873_());
                }
            } catch (Throwable t) {}
            k.m_7249_(down);
        }
    }

    // Render-time smooth turn toward Slender, capped at TURN_DEG_PER_SEC.
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // hold the locked kill-void view every frame
        if (event.phase == TickEvent.Phase.END && stage == 4) {
            Minecraft m = Minecraft.m_91087_();
            if (m.f_91074_ != null) {
                m.f_91074_.m_146922_(lockYaw);
                m.f_91074_.m_146926_(lockPitch);
                m.f_91074_.f_19859_ = lockYaw;
                m.f_91074_.f_19860_ = lockPitch;
            }
            return;
        }
        if (event.phase != TickEvent.Phase.START || stage != 2) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        Entity e = mc.f_91073_.m_6815_(slenderId);
        if (e == null) return;
        Vec3 eye = mc.f_91074_.m_146892_();
        // aim at 80% of Slender's height
        Vec3 head = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.8, 0.0);
        double dx = head.f_82479_ - eye.f_82479_, dy = head.f_82480_ - eye.f_82480_, dz = head.f_82481_ - eye.f_82481_;
        float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float targetPitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));

        long now = System.nanoTime();
        // lastFrameNs of 0 means no earlier frame, so the first frame turns by 0; it is never
        // reset, so a later finale relies on the 0.1s cap, giving at most 45 * 0.1 = 4.5 degrees
        // per frame.
        float dt = lastFrameNs == 0 ? 0f : Mth.m_14036_((now - lastFrameNs) / 1e9f, 0f, 0.1f);
        lastFrameNs = now;
        float step = TURN_DEG_PER_SEC * dt;
        float ny = mc.f_91074_.m_146908_()
                + Mth.m_14036_(Mth.m_14177_(targetYaw - mc.f_91074_.m_146908_()), -step, step);
        float np = mc.f_91074_.m_146909_()
                + Mth.m_14036_(targetPitch - mc.f_91074_.m_146909_(), -step, step);
        mc.f_91074_.m_146922_(ny);
        mc.f_91074_.m_146926_(np);
        mc.f_91074_.f_19859_ = ny;
        mc.f_91074_.f_19860_ = np;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // pausing is blocked during the finale; sounds are resumed on the next client tick
        if (stage >= 2 && event.getNewScreen() instanceof PauseScreen) {
            event.setCanceled(true);
            camera("pauseGlitch", null);
            resumeSounds = true;
        }
    }

    @SubscribeEvent
    public static void onTickResume(TickEvent.ClientTickEvent event) {
        // Acts regardless of stage, so sounds resume even if the finale ended in between.
        if (event.phase == TickEvent.Phase.END && resumeSounds) {
            resumeSounds = false;
            try { Minecraft.m_91087_().m_91106_().m_120407_(); } catch (Throwable t) {}
        }
    }

    // Black overlay in the kill void: fully black for 3s, then fades out over 2s.
    @SubscribeEvent
    public static void onGuiPost(RenderGuiEvent.Post event) {
        if (stage != 4) return;
        double t = (System.currentTimeMillis() - stageStartMs) / 1000.0;
        // Alpha is 1 for the first 3s, then falls linearly to 0 at 5s; e.g. at 4s a is 0.5, giving
        // alpha 128 (127.5 rounded).
        double a = t < 3.0 ? 1.0 : 1.0 - (t - 3.0) / 2.0;
        if (a <= 0.0) return;
        int alpha = Mth.m_14045_((int) Math.round(a * 255.0), 0, 255);
        // Zero colour bits with alpha in the top byte give black; e.g. alpha 128 gives 0x80000000.
        GuiComponent.m_93172_(event.getPoseStack(), 0, 0, event.getWindow().m_85445_(), event.getWindow().m_85446_(),
                alpha << 24);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // lockPos and wakeCalled keep their values; they are set again on the next entry into
        // stage 4.
        if (stage == 4) resumeSounds = true;
        stage = 0;
        camera("finaleWakeStop", null);
        camera("setFinaleRun", false);
    }

    /**
     * Same threshold as the pause block: stage 2 and above count as active.
     */
    public static boolean active() { return stage >= 2; }
}
