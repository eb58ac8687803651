package com.example.slenderman.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only HUD line shown low on the screen when a page is collected (or a
 * one-off hint), fading in and out with a neon-style flicker.
 *
 * <p>The custom {@code slenderman:pages} font is used only when its TTF resource
 * is present; otherwise the line is drawn in the default font.
 */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public class PageHud {
    /** How long each line stays up, in ticks. */
    private static final int SHOW_TICKS = 80;
    /** Ticks for the fade-in. */
    private static final float FADE_IN_TICKS = 4.0f;
    /** Ticks for the fade-out. */
    private static final float FADE_OUT_TICKS = 12.0f;

    /** Baseline height and target text width, as fractions of the screen. */
    private static final float BASELINE_Y = 0.810f;
    private static final float TEXT_WIDTH = 0.31f;

    /** Flicker windows at the start and end of the display, and how long each flicker state holds. */
    private static final float FLICKER_IN_TICKS = 10.0f;     // while fading in
    private static final float FLICKER_OUT_TICKS = 24.0f;    // while fading out
    private static final long FLICKER_MS = 45L;              // hold time of one flicker state

    private static final ResourceLocation FONT_ID = new ResourceLocation("slenderman", "pages");
    // Probed to decide whether the custom font can be used.
    private static final ResourceLocation TTF_FILE = new ResourceLocation("slenderman", "font/disgusting.ttf");
    private static final Style STYLE = Style.f_131099_.m_131150_(FONT_ID);
    private static boolean ttfPresent;

    private static int ticksLeft;
    private static int shownCount;
    private static String customText = null;

    /** Hint line shown instead of a page count. */
    public static final String HINT_TEXT = "Someone is chasing you.";

    /** Shows the hint line instead of a page count. */
    public static void showHint() {
        // show clears customText, so the hint must be set after this call, not before.
        show(0);                       // sets ticksLeft + ttfPresent
        customText = HINT_TEXT;
    }

    /**
     * Starts showing {@code count} pages collected, restarting the display. Also
     * re-checks whether the custom font's TTF is available, since resource packs
     * can change mid-session.
     */
    public static void show(final int count) {
        customText = null;
        shownCount = count;
        ticksLeft = SHOW_TICKS;
        try {
            ttfPresent = Minecraft.m_91087_().m_91098_().m_213713_(TTF_FILE).isPresent();
        } catch (final Throwable t) {
            ttfPresent = false;        // if we can't even probe, fall back to the default font
        }
    }

    /**
     * Pseudo-random brightness in {@code [1-depth, 1]}, changing every
     * {@link #FLICKER_MS} milliseconds and weighted toward bright.
     */
    private static float flicker(final float depth) {
        // Every frame within the same 45 ms bucket gets the same brightness.
        long x = System.currentTimeMillis() / FLICKER_MS;
        // The bucket number is scrambled so neighbouring buckets give unrelated values.
        x = x * 6364136223846793005L + 1442695040888963407L;
        x ^= x >>> 29;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 32;
        // The low 24 bits over 2^24 give r in [0, 1). Squaring r keeps most values near 1, so dark
        // dips are rare.
        final float r = (x & 0xFFFFFFL) / (float) 0x1000000;
        // Example: depth 0.6 and r 0.5 give 0.85.
        return 1.0f - depth * r * r;
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ticksLeft > 0 && !Minecraft.m_91087_().m_91104_()) {
            ticksLeft--;
        }
    }

    public static void render(final ForgeGui gui, final PoseStack poseStack, final float partialTick, final int width, final int height) {
        if (ticksLeft <= 0) {
            return;
        }
        // Sub-tick interpolation so the fade is smooth between ticks.
        final float left = ticksLeft - partialTick;       // counts down: SHOW_TICKS -> 0
        float alpha = 1.0f;
        // passed counts up from 0 as left counts down.
        final float passed = SHOW_TICKS - left;
        if (passed < FADE_IN_TICKS) {
            // Example: 2 ticks in gives alpha 0.5, and the last 12 ticks ramp it back down to 0.
            alpha = passed / FADE_IN_TICKS;
        }
        if (left < FADE_OUT_TICKS) {
            alpha = Math.min(alpha, left / FADE_OUT_TICKS);
        }
        // Flicker strongly at first and settle while fading in; flicker harder and harder while fading out.
        if (passed < FLICKER_IN_TICKS) {
            // Depth falls from 0.6 at the start toward 0.1 at tick 10.
            alpha *= flicker(0.1f + 0.5f * (1f - passed / FLICKER_IN_TICKS));
        }
        if (left < FLICKER_OUT_TICKS) {
            // Depth rises from 0.3 with 24 ticks left to 0.8 at the end, so brightness can drop to
            // 0.2 of alpha.
            alpha *= flicker(0.3f + 0.5f * (1f - left / FLICKER_OUT_TICKS));
        }
        alpha = Math.max(0.0f, Math.min(1.0f, alpha));
        final int a = (int) (alpha * 255.0f);
        // Below 8 of 255 the line is skipped instead of drawn.
        if (a < 8) {
            return;
        }

        final Font font = Minecraft.m_91087_().f_91062_;
        // A custom line (the hint) replaces the page count.
        final String text = (customText != null) ? customText : (shownCount + " of 8 Pages Collected");
        // Use the custom font only when its TTF is present.
        final MutableComponent line = Component.m_237113_(text).m_130948_(ttfPresent ? STYLE : Style.f_131099_);
        // Scale to a fixed reference line so every count is drawn at the same size.
        final MutableComponent ref = Component.m_237113_("8 of 8 Pages Collected").m_130948_(ttfPresent ? STYLE : Style.f_131099_);
        // max(1, ...) avoids dividing by zero, and the scale never goes below 0.5. Example: width
        // 480 with a 120-pixel reference gives 0.31 * 480 / 120 = 1.24.
        final float scale = Math.max(0.5f, TEXT_WIDTH * width / Math.max(1, font.m_92852_(ref)));

        poseStack.m_85836_();
        poseStack.m_85837_(width / 2.0f, height * BASELINE_Y, 0.0d);
        poseStack.m_85841_(scale, scale, 1.0f);
        // Alpha goes in the top byte over white.
        final int color = (a << 24) | 0xFFFFFF;
        // Offsetting by minus half the width centres the line on the translated midpoint.
        font.m_92889_(poseStack, line, -font.m_92852_(line) / 2.0f, -7.0f, color);
        poseStack.m_85849_();
    }
}
