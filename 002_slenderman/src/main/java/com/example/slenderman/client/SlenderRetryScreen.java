/*
 * Replaces the death screen after a Slenderman kill with a picture whose Retry and Quit boxes
 * react to the mouse. Opening it starts the retry phase in DeathSequenceClient, drops page audio
 * and stops sounds; each frame steps that phase and draws picture, noise and bent scene. A left
 * click inside a box only records the choice and its time. The frame loop runs the action once
 * FLASH_MS has passed, and after Retry it keeps drawing until the player is alive again. A static
 * hook swaps the screen in and filters sounds while it is shown.
 */
package com.example.slenderman.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Death screen shown after being killed by Slenderman: a picture with Retry and Quit
 * areas, overlaid with noise and a chromatic scene distortion.
 */
public class SlenderRetryScreen extends DeathScreen {

    private static final ResourceLocation NORMAL = new ResourceLocation("slenderman", "textures/gui/retry_normal.png");
    private static final ResourceLocation HOVER_RETRY = new ResourceLocation("slenderman", "textures/gui/retry_hover_retry.png");
    private static final ResourceLocation HOVER_QUIT = new ResourceLocation("slenderman", "textures/gui/retry_hover_quit.png");

    // Clickable areas in texture pixels (512x256): {left, top, right, bottom}.
    private static final int[] BOX_RETRY = {100, 56, 412, 134};
    /**
     * The boxes don't overlap (Retry ends at y 134, Quit starts at 138), and their edges count as
     * inside.
     */
    private static final int[] BOX_QUIT = {180, 138, 298, 186};

    private static final float WIDTH_SHARE = 0.62f; // share of the screen width taken by the picture
    private static final float GRAIN = 0.20f;

    private static final long FLASH_MS = 280;
    private static final Random RND = new Random();

    private int hover = 0; // 0 none, 1 retry, 2 quit
    /**
     * Same encoding as hover; it is non-zero from the click until act runs, which also blocks
     * further clicks.
     */
    private int chosen = 0;
    private long clickMs = 0;
    private int age = 0;
    private boolean respawning = false;
    private long respawnMs = 0;

    public SlenderRetryScreen() { super(null, false); }

    @Override
    protected void m_7856_() {
        DeathSequenceClient.retryBegin();
        PageAudio.forgetAll();
        silence();
    }

    /** Stops sounds of every category except MASTER and AMBIENT. */
    private void silence() {
        try {
            for (SoundSource src : SoundSource.values())
                if (src != SoundSource.MASTER && src != SoundSource.AMBIENT)
                    f_96541_.m_91106_().m_120386_(null, src);
        } catch (Throwable ignored) {}
    }

    @Override
    public void m_86600_() {
        // age counts calls since opening; the check below re-mutes at ages 4, 8, up to 60, fifteen
        // times in all.
        age++;
        // Keep muting every 4 ticks during the first 60 ticks.
        if (age <= 60 && age % 4 == 0) silence();
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }

    /**
     * Worked sizes: an 854x480 screen gives w = round(529.48) = 529, x = 162, h = 264 and y =
     * round(240 - 132.25) = 108; the width never drops below 64.
     */
    private int picW() { return Math.max(64, Math.round(f_96543_ * WIDTH_SHARE)); }
    private int picX() { return (f_96543_ - picW()) / 2; }
    private int picY() { return Math.round(f_96544_ * 0.50f - picW() / 4f); } // h = w/2

    private int hitTest(double mx, double my) {
        float k = picW() / 512f;
        // Maps the mouse back to texture pixels: with the sizes above, k is about 1.033, and a
        // mouse at (400, 200) becomes about (230, 89), inside the Retry box, so the result is 1.
        float px = (float) ((mx - picX()) / k), py = (float) ((my - picY()) / k);
        if (px >= BOX_RETRY[0] && px <= BOX_RETRY[2] && py >= BOX_RETRY[1] && py <= BOX_RETRY[3]) return 1;
        if (px >= BOX_QUIT[0] && px <= BOX_QUIT[2] && py >= BOX_QUIT[1] && py <= BOX_QUIT[3]) return 2;
        return 0;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0 && chosen == 0 && !respawning) {
            int h = hitTest(mx, my);
            if (h != 0) { chosen = h; clickMs = System.currentTimeMillis(); }
        }
        return true; // every click is consumed
    }

    // --- draw ------------------------------------------------------------

    @Override
    public void m_6305_(PoseStack ps, int mx, int my, float pt) {
        long now = System.currentTimeMillis();
        // A chosen box keeps its highlight through the flash; while respawning, nothing
        // highlights.
        hover = chosen != 0 ? chosen : (respawning ? 0 : hitTest(mx, my));
        DeathSequenceClient.retryStep();

        // Black backdrop.
        GuiComponent.m_93172_(ps, 0, 0, f_96543_, f_96544_, 0xFF000000);

        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);

        int x = picX(), y = picY(), w = picW(), h = w / 2;

        // Base picture always covers the whole area.
        RenderSystem.m_157456_(0, NORMAL);
        GuiComponent.m_93160_(ps, x, y, w, h, 0, 0, 512, 256, 512, 256);

        // Hovered variant drawn on top of the base.
        if (hover == 1 || hover == 2) {
            RenderSystem.m_157456_(0, hover == 1 ? HOVER_RETRY : HOVER_QUIT);
            GuiComponent.m_93160_(ps, x, y, w, h, 0, 0, 512, 256, 512, 256);
        }

        // Flickering noise, flaring up right after a click.
        float grain = GRAIN * (0.78f + 0.42f * RND.nextFloat());
        // Normal grain runs from 0.156 up to 0.24; after a click its floor falls from 1.0 at the
        // click to 0.825 at 140 ms and 0.65 from 280 ms on.
        if (chosen != 0) grain = Math.max(grain, 1f - 0.35f * Math.min(1f, (now - clickMs) / (float) FLASH_MS));
        DeathSequenceClient.drawNoise(ps, f_96543_, f_96544_, Math.min(1f, grain));
        DeathSequenceClient.drawBentScene(ps, f_96543_, f_96544_, DeathSequenceClient.retryChroma());

        RenderSystem.m_69461_();

        // Close the screen once the respawned player is alive.
        if (respawning && now - respawnMs > 4000
                && f_96541_.f_91074_ != null && f_96541_.f_91074_.m_6084_()) {
            respawning = false;
            f_96541_.m_91152_(null);
        }

        if (chosen != 0 && now - clickMs >= FLASH_MS) {
            // chosen is cleared before act, so the action fires once even though frames keep
            // coming.
            int c = chosen; chosen = 0;
            act(c);
        }
    }

    private void act(int what) {
        Minecraft mc = f_96541_;
        if (mc == null) return;
        if (what == 1) {
            // Retry: request a respawn.
            respawning = true;
            respawnMs = System.currentTimeMillis();
            if (mc.f_91074_ != null) mc.f_91074_.m_7583_();
        } else {
            // On Quit, the level, if any, gets m_7462_; then a saving-level message screen is
            // shown before a new title screen replaces it.
            if (mc.f_91073_ != null) mc.f_91073_.m_7462_();
            mc.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
            mc.m_91152_(new TitleScreen());
        }
    }

    // ========== hooks =====================================================
    @Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
    public static final class Events {
        /** Replaces the vanilla death screen when the player died to Slenderman. */
        @SubscribeEvent
        public static void onOpening(ScreenEvent.Opening e) {
            // Excluding SlenderRetryScreen matters because it is itself a DeathScreen; without
            // this check, the replacement would be caught and replaced again each time it opens.
            if (e.getNewScreen() instanceof DeathScreen && !(e.getNewScreen() instanceof SlenderRetryScreen)) {
                if (DeathSequenceClient.diedToSlender()) e.setNewScreen(new SlenderRetryScreen());
                else PageAudio.forgetAll();
            }
        }

        /** While this screen is open, only AMBIENT sounds from the "slenderambient" namespace may play. */
        @SubscribeEvent
        public static void onSound(PlaySoundEvent e) {
            if (!(Minecraft.m_91087_().f_91080_ instanceof SlenderRetryScreen)) return;
            SoundInstance si = e.getSound();
            if (si == null) return;
            // Anything else, including AMBIENT sounds from other namespaces, is dropped by
            // clearing the event's sound.
            boolean ours = si.m_8070_() == SoundSource.AMBIENT
                    && "slenderambient".equals(si.m_7904_().m_135827_());
            if (!ours) e.setSound(null);
        }
    }
}
