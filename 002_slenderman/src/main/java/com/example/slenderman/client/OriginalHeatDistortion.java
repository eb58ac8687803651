/*
 * Draws a flickering heat-haze effect over the nearest qualifying SlendermanEntity on the client.
 * Before each GUI render, maskFrame checks for a loaded mask shader, a player and level, portrait
 * mode off, a target from closest and an on flicker slot. drawMask then tests line of sight with
 * block rays, projects the target into GUI coordinates using the FOV cached by onFov, copies the
 * main framebuffer colour into the shared grab target, and draws one rectangle with maskShader
 * sampling that copy and a noise texture. draw builds a world-space ellipsoid shell around a
 * target with the other shader and the same grab target. Registry fills both shader fields during
 * shader registration, and a failed load leaves its field null.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import com.mojang.math.Vector4f;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public final class OriginalHeatDistortion {

    private static final float STRENGTH = 0.20f; // refraction strength
    private static final float TRANSPARENCY = 0.05f;
    private static final float TILE_U = 3.0f; // noise tiling across the shell
    private static final float TILE_V = 2.0f;

    // Flicker: ~33ms time slots, each slot is on when its hash falls below the chance
    private static final float FLICKER_CHANCE = 0.29f;
    /**
     * 33,333,333 ns is one thirtieth of a second, so flickerOn can change its answer at most 30
     * times per second; drawMask derives its shader seed from the same slot.
     */
    private static final long FLICKER_SLOT_NANOS = 33_333_333L;

    /**
     * These four go into draw's Gain uniform as red, green and blue gain, then warp gain, in that
     * order.
     */
    private static final float WARP_GAIN = 2.5f;
    private static final float GAIN_R = 1.8f;
    private static final float GAIN_G = 1.7f;
    private static final float GAIN_B = 1.3f;

    // Ellipsoid shell around his body, stretched tall
    private static final float RADIUS_XZ = 1.6f;
    /**
     * Together with RADIUS_XZ the shell spans 3.2 blocks across and 4.0 blocks tall, centred on
     * the torso point computed in draw.
     */
    private static final float RADIUS_Y = 2.0f;
    /**
     * closest compares against the square of this, 4900, so a candidate must be strictly nearer
     * than 70 to count.
     */
    private static final double MAX_DISTANCE = 70.0;
    /**
     * 32 slices by 20 stacks give 640 quads, 2560 vertices per draw.
     */
    private static final int SLICES = 32;
    private static final int STACKS = 20;

    /**
     * Bound to sampler 1 in both draw paths, next to the framebuffer copy on sampler 0.
     */
    private static final ResourceLocation NOISE_TEX = new ResourceLocation("slenderman", "textures/effect/heat_noise.png");

    private static final boolean DEBUG = false;
    /**
     * Milliseconds of the last printed mask failure; starting at 0 lets the first failure print at
     * once.
     */
    private static long lastLog;
    private static final boolean WORLD_STAGE = false;

    private OriginalHeatDistortion() {}

    /**
     * Depends only on the clock, so every call within the same 33 ms slot returns the same value.
     */
    private static boolean flickerOn() {
        long t = System.nanoTime();
        // time-keyed hash: the same slot always gives the same answer
        long slot = t / FLICKER_SLOT_NANOS;
        long h = slot * 0x9E3779B97F4A7C15L;
        h ^= h >>> 29; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 32;
        float chance01 = (h & 0xFFFF) / 65536.0f; // in [0,1)
        // True when the low 16 bits are 0 through 19005, because 19005/65536 is about 0.28999 and
        // 19006/65536 about 0.29001; that is 19006 of 65536 possible values.
        return chance01 < FLICKER_CHANCE;
    }

    // nearest visible, living Slenderman within MAX_DISTANCE
    private static SlendermanEntity closest(Minecraft mc) {
        // Starting at the squared limit means only strictly closer candidates replace it, and on
        // equal distances the first one iterated is kept; returns null when nothing qualifies.
        SlendermanEntity best = null;
        double bd = MAX_DISTANCE * MAX_DISTANCE;
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Skips anything that is not a SlendermanEntity, and any for which m_20145_,
            // isTeleportHidden or isWatcher is true, m_6084_ is false, or the death phase is 2 or
            // higher.
            if (!(e instanceof SlendermanEntity se)
                    || se.m_20145_() || se.isTeleportHidden() || se.isWatcher() || !se.m_6084_() || se.getDeathPhase() >= 2) continue;
            double d = se.m_20280_(mc.f_91074_);
            if (d < bd) { bd = d; best = se; }
        }
        return best;
    }

    /**
     * Precondition: shader must be non-null, since its uniforms are looked up directly;
     * maskFrame's guard covers only maskShader.
     */
    private static void draw(Minecraft mc, RenderLevelStageEvent e, SlendermanEntity se) {
        RenderTarget main = mc.m_91385_();
        int w = main.f_83915_, h = main.f_83916_;
        // A zero or negative size ends the call before grab is created or resized.
        if (w <= 0 || h <= 0) return;

        // grab is created lazily and shared with drawMask; it is resized whenever the main target
        // changes size, so the blit below copies pixel for pixel.
        if (grab == null) {
            grab = new TextureTarget(w, h, false, Minecraft.f_91002_);
            grab.m_83936_(GL11.GL_LINEAR);
        } else if (grab.f_83915_ != w || grab.f_83916_ != h) {
            grab.m_83941_(w, h, Minecraft.f_91002_);
        }
        // copy the current scene colour into the grab target so the shader can sample it
        GlStateManager.m_84486_(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager.m_84486_(GL30.GL_DRAW_FRAMEBUFFER, grab.f_83920_);
        // Source and destination rectangles are identical, so grab holds an unscaled copy of the
        // whole colour buffer.
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        main.m_83947_(false);

        // The centre is taken relative to the camera position, so vertex positions are
        // camera-relative before the pose matrix m is applied.
        Vec3 cam = e.getCamera().m_90583_();
        Vec3 p = se.m_20318_(e.getPartialTick());
        float bx = (float) (p.f_82479_ - cam.f_82479_);
        float by = (float) (p.f_82480_ + se.m_20206_() * 0.5 - cam.f_82480_); // torso centre
        float bz = (float) (p.f_82481_ - cam.f_82481_);

        // Milliseconds wrapped at 3,600,000, then divided by 1000, give seconds in [0, 3600),
        // which keeps the float small; 3,725,500 ms becomes 125.5 s, and the value jumps back to 0
        // once an hour.
        float time = (System.nanoTime() / 1_000_000L % 3_600_000L) / 1000f;

        Matrix4f m = e.getPoseStack().m_85850_().m_85861_();
        // The finally block resets the render state even when a uniform lookup or the upload
        // throws.
        try {
            RenderSystem.m_69478_();
            RenderSystem.m_69408_(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.m_69482_();
            RenderSystem.m_69456_(GL11.GL_LEQUAL);
            RenderSystem.m_69458_(false);
            RenderSystem.m_69464_();
            RenderSystem.m_69444_(true, true, true, false);

            // The supplier returns whatever the static field holds when it is called.
            RenderSystem.m_157427_(() -> shader);
            RenderSystem.m_157453_(0, grab.m_83975_());
            RenderSystem.m_157456_(1, NOISE_TEX);

            // Uniforms are looked up by name, so these names must match the shader's; ScreenSize
            // is in main-target pixels.
            shader.m_173356_("ScreenSize").m_7971_(w, h);
            shader.m_173356_("Params").m_5805_(STRENGTH, TRANSPARENCY, time, 0f);
            shader.m_173356_("Tiling").m_7971_(TILE_U, TILE_V);
            shader.m_173356_("Gain").m_5805_(GAIN_R, GAIN_G, GAIN_B, WARP_GAIN);

            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            // vert writes position, colour and texture coordinate for each vertex, in that order,
            // which this format must accept.
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);

            // Stacks run pole to pole and slices around the vertical axis; for i = 0, j = 0 the
            // quad covers v 0 to 0.05 and u 0 to 0.03125, which is phi 0 to 0.157 rad and theta 0
            // to 0.196 rad. At phi 0 and PI the two pole corners coincide, so those quads collapse
            // to triangles.
            for (int i = 0; i < STACKS; i++) {
                float v0 = (float) i / STACKS, v1 = (float) (i + 1) / STACKS;
                double phi0 = Math.PI * v0, phi1 = Math.PI * v1; // 0..PI: the full ellipsoid
                for (int j = 0; j < SLICES; j++) {
                    float u0 = (float) j / SLICES, u1 = (float) (j + 1) / SLICES;
                    double theta0 = Math.PI * 2 * u0, theta1 = Math.PI * 2 * u1;
                    // Corners go (phi0, theta0), (phi0, theta1), (phi1, theta1), (phi1, theta0),
                    // the same winding for every quad.
                    vert(b, m, bx, by, bz, phi0, theta0, u0, v0);
                    vert(b, m, bx, by, bz, phi0, theta1, u1, v0);
                    vert(b, m, bx, by, bz, phi1, theta1, u1, v1);
                    vert(b, m, bx, by, bz, phi1, theta0, u0, v1);
                }
            }
            BufferUploader.m_231202_(b.m_231175_());
        } finally {
            main.m_83947_(false);
            RenderSystem.m_69444_(true, true, true, true);
            RenderSystem.m_69458_(true);
            RenderSystem.m_69481_();
            RenderSystem.m_69453_();
            RenderSystem.m_69461_();
        }
    }

    /**
     * Takes the unit direction s from phi and theta, places the vertex at centre plus s scaled by
     * the radii, and takes s divided by the radii as the ellipsoid's normal direction. That normal
     * is normalised, rotated by m and mapped from -1..1 into 0..1. At phi = PI/2, theta = 0: s =
     * (1, 0, 0), position bx + 1.6, normal (1, 0, 0), colour (1, 0.5, 0.5) if m leaves it
     * unchanged.
     */
    private static void vert(BufferBuilder b, Matrix4f m, float bx, float by, float bz,
                             double phi, double theta, float u, float v) {
        float sp = (float) Math.sin(phi);
        float sx = sp * (float) Math.cos(theta);   // unit sphere direction...
        float sy = (float) Math.cos(phi);          // ...stretched into the ellipsoid below
        float sz = sp * (float) Math.sin(theta);
        float nx = sx / RADIUS_XZ, ny = sy / RADIUS_Y, nz = sz / RADIUS_XZ; // surface normal of the ellipsoid

        // s is a unit vector, so at least one component of n is non-zero and the square root is
        // never 0.
        float nl = 1f / (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        Vector4f n = new Vector4f(nx * nl, ny * nl, nz * nl, 0);
        n.m_123607_(m); // w = 0: rotation only, no translation

        // the transformed normal is packed into the vertex colour
        b.m_85982_(m, bx + sx * RADIUS_XZ, by + sy * RADIUS_Y, bz + sz * RADIUS_XZ)
                .m_85950_(Mth.m_14036_(n.m_123601_() * 0.5f + 0.5f, 0f, 1f),
                         Mth.m_14036_(n.m_123615_() * 0.5f + 0.5f, 0f, 1f),
                         Mth.m_14036_(n.m_123616_() * 0.5f + 0.5f, 0f, 1f), 1f)
                .m_7421_(u, v).m_5752_();
    }

    // ════════ Screen-space mask drawn over him in the GUI pass

    private static final float MASK_SCREEN_W = 0.7f, MASK_SCREEN_H = 0.92f, MASK_MID_UP = 0.30f;
    /**
     * MASK_FRONT caps how far the occlusion probe point moves toward the camera; a distance of
     * RAMP_FAR or more gives knob 0 and RAMP_NEAR or less gives knob 1; FAR_WARP and FAR_MIX pair
     * with knob to give sway and overlay.
     */
    private static final float MASK_FRONT = 1.5f, RAMP_FAR = 30f, RAMP_NEAR = 5f, FAR_WARP = 0.55f, FAR_MIX = 0.6f;
    private static final boolean MASK_AT_END = false;
    /**
     * MASK_COLUMNS, MASK_SLABS and MASK_BEND are each multiplied by sway before going to the Warp
     * uniform; MASK_SOFT goes there unscaled.
     */
    private static final float MASK_MIX = 0.82f, MASK_COLUMNS = 0.045f, MASK_SLABS = 0.060f, MASK_BEND = 0.030f;
    /**
     * Brightness and contrast targets are reached when nearG is 1; at nearG 0 each factor is 1.
     */
    private static final float MASK_SOFT = 0.040f, MASK_BRIGHT_R = 1.75f, MASK_BRIGHT_G = 1.75f, MASK_BRIGHT_B = 1.40f, MASK_CONTRAST = 1.65f;
    private static final boolean MASK_DEBUG = false;

    /**
     * Stays at 70 until the first ComputeFov event of the world pass arrives.
     */
    private static double lastFov = 70.0;
    /**
     * Set by the Registry callbacks; a null maskShader stops maskFrame before any work.
     */
    private static ShaderInstance maskShader;
    private static ShaderInstance shader;
    private static RenderTarget grab;

    /**
     * Subscribes on the mod bus, where RegisterShadersEvent is posted, unlike the outer class.
     */
    @Mod.EventBusSubscriber(modid = "slenderman", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registry {
        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) {
            // Each shader sits in its own try, so a failure with original_heat still lets
            // mask_heat register; a failure sets that field to null.
            try {
                // The field is assigned in the callback passed to registerShader, not by this
                // constructor call.
                event.registerShader(new ShaderInstance(event.getResourceManager(),
                        new ResourceLocation("slenderman", "original_heat"),
                        DefaultVertexFormat.f_85818_), si -> shader = si);
            } catch (Throwable t) {
                System.out.println("[SlenderHeat] shader FAILED to load");
                t.printStackTrace();
                shader = null;
            }
            try {
                event.registerShader(new ShaderInstance(event.getResourceManager(),
                        new ResourceLocation("slenderman", "mask_heat"),
                        DefaultVertexFormat.f_85818_), si -> {
                            maskShader = si;
                            System.out.println("[SlenderHeat] mask shader loaded");
                        });
            } catch (Throwable t) {
                System.out.println("[SlenderHeat] mask shader FAILED to load");
                t.printStackTrace();
                maskShader = null;
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        if (e.usedConfiguredFov()) lastFov = e.getFOV(); // the world pass, cached for the projection below
    }

    /**
     * Pre fires before the GUI is drawn, so the mask lies under the HUD; LOWEST makes this handler
     * run after other handlers of the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGuiPre(RenderGuiEvent.Pre e) {
        maskFrame(e.getWindow(), e.getPoseStack(), e.getPartialTick());
    }

    @SubscribeEvent
    public static void onGuiPost(RenderGuiEvent.Post e) {
    }

    /**
     * The entity scan in closest runs only once the shader, player, level and portrait checks
     * pass, and flickerOn is consulted only after a target is found.
     */
    private static void maskFrame(Window window, PoseStack poseStack, float partialTick) {
        if (maskShader == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (DeathSequenceClient.isPortrait()) return;
        SlendermanEntity target = closest(mc);
        if (target == null || !flickerOn()) return;

        try {
            drawMask(mc, window, poseStack, partialTick, target);
        } catch (Throwable t) { // a failed mask draw must not break the frame; log at most every 5s
            // At most one stack trace is printed per 5000 ms; failures in between are dropped.
            if (System.currentTimeMillis() - lastLog > 5000) { lastLog = System.currentTimeMillis(); t.printStackTrace(); }
        }
    }

    /**
     * Runs in stages: line-of-sight test, projection to GUI coordinates, a distance ramp for
     * shader parameters, then the framebuffer copy and the rectangle draw; each stage can end the
     * call early.
     */
    private static void drawMask(Minecraft mc, Window window,
            PoseStack poseStack, float partialTick, SlendermanEntity target) {
        Camera cam = mc.f_91063_.m_109153_();
        Vec3 eye = cam.m_90583_();
        Vec3 pos = target.m_20318_(partialTick);
        double dx = eye.f_82479_ - pos.f_82479_, dz = eye.f_82481_ - pos.f_82481_;
        double len = Math.sqrt(dx * dx + dz * dz);
        // len is the horizontal distance and is used as a divisor just below, so tiny values are
        // rejected first.
        if (len < 0.05) return; // on top of him: no direction

        // front is 0.45 of the horizontal distance, capped at 1.5: len 2 gives 0.9, and len 10
        // gives 1.5.
        double front = Math.min(MASK_FRONT, len * 0.45);
        double cx = pos.f_82479_ + (dx / len) * front; // a point between him and the camera
        double cz = pos.f_82481_ + (dz / len) * front;

        // occlusion: three rays at different heights; any unobstructed one counts as seen
        boolean seen = false;
        for (int i = 0; i < 3 && !seen; i++) {
            // Probe heights are 0.25, 0.55 and 0.85 of m_20206_ above the target's y; the loop
            // stops at the first clear ray.
            Vec3 probe = new Vec3(cx, pos.f_82480_ + target.m_20206_() * (0.25 + 0.3 * i), cz);
            ClipContext ctx = new ClipContext(eye, probe, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_);
            // Rays test block colliders only and ignore fluids.
            if (mc.f_91073_.m_45547_(ctx).m_6662_() == HitResult.Type.MISS) seen = true;
        }
        if (!seen) return;

        // project into the camera's own basis
        Vector3f look = cam.m_90596_();
        Vector3f camUp = cam.m_90597_(), camLeft = cam.m_167686_();
        // The aim point is pos y plus half of m_20206_ plus 0.30; rc, uc and dc are its offsets
        // along camera right (left negated), up and forward.
        double rx = pos.f_82479_ - eye.f_82479_, ry = pos.f_82480_ + target.m_20206_() * 0.5 + 0.30f - eye.f_82480_, rz = pos.f_82481_ - eye.f_82481_;
        float rc = (float) (-(rx * camLeft.m_122239_() + ry * camLeft.m_122260_() + rz * camLeft.m_122269_()));
        float uc = (float) (+(rx * camUp.m_122239_()   + ry * camUp.m_122260_()   + rz * camUp.m_122269_()));
        float dc = (float) (+(rx * look.m_122239_()    + ry * look.m_122260_()    + rz * look.m_122269_()));
        // This also keeps the division by dc below away from zero.
        if (dc < 0.30f) return; // behind or too close to the camera plane

        int guiW = window.m_85445_(), guiH = window.m_85446_();
        // With lastFov 70, a 480 by 270 GUI and the target 10 ahead and 2 right: tanHalf = 0.7002,
        // aspect = 1.778, ndcX = 2 / (10 * 0.7002 * 1.778) = 0.1607, sx = (0.5 + 0.0803) * 480 =
        // 278.6.
        float tanHalf = (float) Math.tan(Math.toRadians(lastFov) * 0.5);
        float aspect = (float) guiW / guiH;
        float ndcX = rc / (dc * tanHalf * aspect), ndcY = uc / (dc * tanHalf);
        float sx = (0.5f + 0.5f * ndcX) * guiW;
        // GUI y grows downward, hence the minus on ndcY.
        float sy = (0.5f - 0.5f * ndcY) * guiH;
        // The rectangle is a fixed fraction of the GUI size at every distance; at 480 wide, halfW
        // = 0.35 * 480 = 168.
        float halfW = 0.5f * MASK_SCREEN_W * guiW, halfH = 0.5f * MASK_SCREEN_H * guiH;
        // Only a rectangle wholly past one edge is skipped; a partly visible one is drawn.
        if (sx + halfW < 0 || sx - halfW > guiW || sy + halfH < 0 || sy - halfH > guiH) return; // fully off-screen

        float dist = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
        // Before the smoothstep the value is (30 - dist) / 25, passed through m_14036_ with bounds
        // 0 and 1, so dist 10 gives 0.8 and then knob 0.896.
        float knob = Mth.m_14036_((RAMP_FAR - dist) / (RAMP_FAR - RAMP_NEAR), 0f, 1f);
        knob = knob * knob * (3f - 2f * knob); // smoothstep
        float sway = Mth.m_14179_(knob, FAR_WARP, 1f);
        float overlay = Mth.m_14179_(knob, FAR_MIX, MASK_MIX);
        // At knob 0.896, nearG is 0.803, giving brightR 1 + 0.75 * 0.803 = 1.602 and contrast 1 +
        // 0.65 * 0.803 = 1.522.
        float nearG = knob * knob;
        float brightR = 1f + (MASK_BRIGHT_R - 1f) * nearG;
        float brightG = 1f + (MASK_BRIGHT_G - 1f) * nearG;
        float brightB = 1f + (MASK_BRIGHT_B - 1f) * nearG;
        float contrast = 1f + (MASK_CONTRAST - 1f) * nearG;

        RenderTarget main = mc.m_91385_();
        int w = main.f_83915_, h = main.f_83916_;
        if (w <= 0 || h <= 0) return;
        // Same lazy create-or-resize as in draw, keeping grab matched to the main target before
        // the blit.
        if (grab == null) {
            grab = new TextureTarget(w, h, false, Minecraft.f_91002_);
            grab.m_83936_(GL11.GL_LINEAR);
        } else if (grab.f_83915_ != w || grab.f_83916_ != h) {
            grab.m_83941_(w, h, Minecraft.f_91002_);
        }
        GlStateManager.m_84486_(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager.m_84486_(GL30.GL_DRAW_FRAMEBUFFER, grab.f_83920_);
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        main.m_83947_(false);

        // per-flicker-slot seed for the shader
        long fslot = System.nanoTime() / FLICKER_SLOT_NANOS;
        long fh = fslot * 0x9E3779B97F4A7C15L; fh ^= fh >>> 31;
        float seed = ((fh >>> 8) & 0xFFFL) / 4096f * 8f;
        float time = (System.nanoTime() / 1_000_000L % 3_600_000L) / 1000f;

        // Taken from the GUI pose stack, so the rectangle is given in GUI coordinates at z 0.
        Matrix4f m = poseStack.m_85850_().m_85861_();
        try {
            RenderSystem.m_69478_();
            RenderSystem.m_69408_(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.m_69465_();
            RenderSystem.m_69464_();
            RenderSystem.m_69444_(true, true, true, false);

            RenderSystem.m_157427_(() -> maskShader);
            RenderSystem.m_157453_(0, grab.m_83975_());
            RenderSystem.m_157456_(1, NOISE_TEX);

            // ScreenSize is in framebuffer pixels, although the rectangle is placed in GUI units.
            maskShader.m_173356_("ScreenSize").m_7971_(w, h);
            // Params holds time, seed, 0 and the overlay mix, in that order.
            maskShader.m_173356_("Params").m_5805_(time, seed, 0f, overlay);
            maskShader.m_173356_("Gain").m_5805_(brightR, brightG, brightB, contrast);
            maskShader.m_173356_("Ramp").m_5805_(nearG, knob, 0f, 0f);
            maskShader.m_173356_("Warp").m_5805_(MASK_COLUMNS * sway, MASK_SLABS * sway, MASK_BEND * sway, MASK_SOFT);

            // one screen-space rectangle as two triangles
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85818_);
            // The two triangles share the diagonal from (x0, y0) to (x1, y1); texture coordinates
            // run 0 to 1 across the rectangle, with (0, 0) at x0, y0.
            float x0 = sx - halfW, x1 = sx + halfW, y0 = sy - halfH, y1 = sy + halfH;
            b.m_85982_(m, x0, y0, 0f).m_85950_(1f, 1f, 1f, 1f).m_7421_(0f, 0f).m_5752_();
            b.m_85982_(m, x1, y0, 0f).m_85950_(1f, 1f, 1f, 1f).m_7421_(1f, 0f).m_5752_();
            b.m_85982_(m, x1, y1, 0f).m_85950_(1f, 1f, 1f, 1f).m_7421_(1f, 1f).m_5752_();
            b.m_85982_(m, x0, y0, 0f).m_85950_(1f, 1f, 1f, 1f).m_7421_(0f, 0f).m_5752_();
            b.m_85982_(m, x1, y1, 0f).m_85950_(1f, 1f, 1f, 1f).m_7421_(1f, 1f).m_5752_();
            b.m_85982_(m, x0, y1, 0f).m_85950_(1f, 1f, 1f, 1f).m_7421_(0f, 1f).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } finally {
            main.m_83947_(false);
            RenderSystem.m_69444_(true, true, true, true);
            RenderSystem.m_69482_();
            RenderSystem.m_69481_();
            RenderSystem.m_69453_();
            RenderSystem.m_69461_();
        }
    }

}
