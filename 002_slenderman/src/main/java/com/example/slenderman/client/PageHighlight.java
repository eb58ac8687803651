package com.example.slenderman.client;

import com.example.slenderman.SlenderPageEntity;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;
import com.mojang.math.Vector4f;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;

/**
 * Nearby-page highlight: draws a soft glow around the on-screen outline of pages
 * that are close, facing the camera and not blocked by solid blocks. Visibility is
 * sampled every client tick; the glow is drawn in screen space just before the
 * vignette overlay, and each page fades in and out on its own.
 */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public final class PageHighlight {

    /** Distance beyond which a page has no glow. */
    private static final double DIST = 3.0;

    /** {@code smoothstep} width for the distance fade-in inside {@link #DIST}. */
    private static final float FADE_RANGE = 0.5f;

    /** Glow falloff width, as a fraction of the scaled screen height. */
    private static final float SIGMA = 0.006f;

    /** Peak glow strength. */
    private static final float GAIN = 0.95f;

    /** Pale blue-white glow colour. */
    private static final float COL_R = 0.80f, COL_G = 0.91f, COL_B = 1.00f;

    /** Rate (1/s) at which a page's glow level chases its target. */
    private static final float FADE_SPEED = 10f;

    /** Sheet half-extents in blocks. */
    private static final float HALF_W = 0.27f, HALF_H = 0.375f;

    /** Rings sampled out from the outline, and steps per corner arc. */
    private static final int RINGS = 10, ARC = 6;

    /** One nearby page and its visibility, recomputed every client tick. */
    private static final class Cand {
        final SlenderPageEntity page;
        /** Front face toward the camera and not blocked by solid blocks. */
        boolean visible;
        double dist;

        Cand(final SlenderPageEntity p) {
            this.page = p;
        }
    }

    /** Nearby pages from the latest client tick. */
    private static final List<Cand> CANDS = new ArrayList<>();

    /** Per-page glow level (keyed by entity id), fading toward each page's target. */
    private static final Map<Integer, Float> LEVEL = new HashMap<>();

    /** Camera matrices and position captured at the level-render stage, used to project pages onto the GUI. */
    private static Matrix4f view, proj;
    private static Vec3 camPos = Vec3.f_82478_;

    /** Time of the previous overlay frame, for a frame delta in seconds. */
    private static long lastNs;

    /**
     * Looked up once by maskHand and reused afterwards; stays null if the lookup failed.
     */
    private static Method maskMethod;
    /**
     * Once set, maskHand does nothing for the rest of the session.
     */
    private static boolean maskFailed;

    private PageHighlight() {
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent e) {
        // Only the END phase samples pages, so visibility is computed once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        final Minecraft mc = Minecraft.m_91087_();
        // Cleared first so the overlay never sees pages from an earlier tick, even when the early
        // return below is taken.
        CANDS.clear();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !mc.f_91074_.m_6084_()) {
            // With every level dropped, pages fade in again from zero once play resumes.
            LEVEL.clear();
            return;
        }
        final Vec3 eye = mc.f_91074_.m_146892_();
        for (final Entity en : mc.f_91073_.m_104735_()) {
            if (!(en instanceof final SlenderPageEntity pg) || pg.m_213877_()) {
                continue;
            }
            final Vec3 c = pg.m_20182_();
            final double d = eye.m_82554_(c);
            // The extra half block keeps a page listed after its target reaches zero at DIST, so
            // its glow fades out instead of vanishing. Past DIST + 0.5 the page leaves the list
            // and loses its level.
            if (d > DIST + 0.5) {
                continue;
            }
            final Cand cand = new Cand(pg);
            cand.dist = d;
            // Only a page whose front face points toward the eye can glow.
            final Direction f = pg.getFace();
            final Vec3 n = new Vec3(f.m_122429_(), f.m_122430_(), f.m_122431_());
            final boolean front = n.m_82526_(eye.m_82546_(c)) > 0.0;
            // Ray from the eye to just in front of the sheet; a hit right at that point still counts as visible.
            final Vec3 target = c.m_82549_(n.m_82490_(0.03));
            final BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(eye, target,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
            cand.visible = front && (hit.m_6662_() == HitResult.Type.MISS
                    || hit.m_82450_().m_82557_(target) < 0.04);
            CANDS.add(cand);
        }
        // Keeps LEVEL to the pages listed this tick, so the map never outgrows the nearby pages. A
        // page that comes back starts again from zero.
        LEVEL.keySet().removeIf(id -> CANDS.stream().noneMatch(c2 -> c2.page.m_19879_() == id));
    }

    @SubscribeEvent
    public static void onLevelStage(final RenderLevelStageEvent e) {
        // onOverlay uses these later in the same frame. projectSheet subtracts camPos before
        // applying view, so all three must come from the same frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        view = e.getPoseStack().m_85850_().m_85861_().m_27658_();
        proj = e.getProjectionMatrix().m_27658_();
        camPos = e.getCamera().m_90583_();
    }

    @SubscribeEvent
    public static void onOverlay(final RenderGuiOverlayEvent.Pre e) {
        // Runs once per frame, just before the vignette overlay.
        if (!e.getOverlay().id().equals(VanillaGuiOverlay.VIGNETTE.id())) {
            return;
        }
        final Minecraft mc = Minecraft.m_91087_();
        // Frame delta, so every fade below is in seconds, not frames.
        final long now = System.nanoTime();
        // The first frame assumes 0.016 s, and the 0.1 s cap stops a stall from making a jump. At
        // 60 fps dt is about 0.0167, so each frame closes about 17% of the gap to the goal. At the
        // cap dt * FADE_SPEED is 1, so the level lands exactly on its goal.
        final float dt = lastNs == 0 ? 0.016f : Math.min(0.1f, (now - lastNs) / 1.0e9f);
        // Updated before the early return below, so the delta stays current while nothing is
        // drawn.
        lastNs = now;
        if (CANDS.isEmpty() || view == null || proj == null || mc.f_91066_.f_92062_) {
            return;
        }
        final int gw = mc.m_91268_().m_85445_();
        final int gh = mc.m_91268_().m_85446_();
        boolean prepared = false; // GL state set once, only if something actually draws
        try {
            for (final Cand c : CANDS) {
                if (c.page.m_213877_()) {
                    continue;
                }
                // Target level: smoothstep over distance, zero when the page is not visible.
                final float near = Mth.m_14036_((float) (DIST - c.dist) / FADE_RANGE, 0f, 1f);
                final float goal = c.visible ? near * near * (3f - 2f * near) : 0f;
                float lv = LEVEL.getOrDefault(c.page.m_19879_(), 0f);
                // min(1, ...) keeps the step from overshooting the goal.
                lv += (goal - lv) * Math.min(1f, dt * FADE_SPEED);
                if (Math.abs(goal - lv) < 0.002f) {
                    lv = goal; // snap so a settled level reads exactly its target
                }
                // Stored even when too faint to draw, so the fade keeps its progress.
                LEVEL.put(c.page.m_19879_(), lv);
                if (lv < 0.01f) {
                    continue;
                }
                // A page behind the camera or degenerate on screen has no drawable outline.
                final float[] rect = projectSheet(c.page, gw, gh);
                if (rect == null) {
                    continue;
                }
                // maskHand must run before the first glow vertex, so the hand is already in the
                // depth buffer when the glow is tested against it.
                if (!prepared) {
                    prepared = true;
                    // Additive glow (SRC_ALPHA, ONE), depth-tested against the hand mask.
                    RenderSystem.m_69478_();
                    RenderSystem.m_69408_(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                    RenderSystem.m_69464_();
                    RenderSystem.m_157427_(GameRenderer::m_172811_);
                    RenderSystem.m_69482_();
                    RenderSystem.m_69456_(GL11.GL_LEQUAL);
                    maskHand(e.getPoseStack().m_85850_().m_85861_(), gw, gh);
                    RenderSystem.m_69458_(false);
                }
                // Example: gh 240 gives sigma 1.44 GUI pixels.
                drawGlow(e.getPoseStack().m_85850_().m_85861_(), rect, lv * GAIN,
                        SIGMA * gh);
            }
        } catch (final Throwable ignored) {
            // never let a glow fault break the HUD frame
        } finally {
            // Restore the GL state changed above.
            if (prepared) {
                // This runs only when the setup above ran, so a frame that drew nothing leaves GL
                // state as it found it.
                RenderSystem.m_69453_();
                RenderSystem.m_69458_(true);
                RenderSystem.m_69444_(true, true, true, true);
                RenderSystem.m_69482_();
                RenderSystem.m_69481_();
                RenderSystem.m_69461_();
                RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            }
        }
    }

    /**
     * Projects the page's four world corners onto the screen.
     * Returns 8 floats {@code x0,y0,x1,y1,x2,y2,x3,y3} in scaled-gui pixels, or
     * {@code null} if any corner sits at/behind the near plane or the projected
     * quad is degenerate.
     */
    private static float[] projectSheet(final SlenderPageEntity pg, final int gw, final int gh) {
        final Direction face = pg.getFace();
        // Orient the sheet by its facing, then its roll about the sheet normal.
        final Quaternion q;
        switch (face) {
            case UP -> q = Vector3f.f_122223_.m_122240_(-90f);
            case DOWN -> q = Vector3f.f_122223_.m_122240_(90f);
            default -> q = Vector3f.f_122225_.m_122240_(-face.m_122435_());
        }
        q.m_80148_(Vector3f.f_122227_.m_122240_(pg.getRoll()));
        final Vec3 c = pg.m_20182_();

        // Local-plane corners, in the order BL, BR, TR, TL (successive corners are
        // edge-adjacent, which drawGlow's arc fan relies on).
        final float[][] corn = {{-HALF_W, -HALF_H}, {HALF_W, -HALF_H}, {HALF_W, HALF_H}, {-HALF_W, HALF_H}};
        final float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            // Corners start in the local z = 0 plane before rotation.
            final Vector3f v = new Vector3f(corn[i][0], corn[i][1], 0f);
            v.m_122251_(q);
            // The corner is taken relative to camPos, with w = 1 for the matrix products below.
            final Vector4f p = new Vector4f(
                    (float) (c.f_82479_ + v.m_122239_() - camPos.f_82479_),
                    (float) (c.f_82480_ + v.m_122260_() - camPos.f_82480_),
                    (float) (c.f_82481_ + v.m_122269_() - camPos.f_82481_),
                    1f);
            // view is applied before proj, and the order matters.
            p.m_123607_(view);
            p.m_123607_(proj);
            // A corner with w under 0.05 is at or behind the near plane, where dividing by w would
            // flip or blow up the point. In that case the whole sheet is skipped.
            if (p.m_123617_() < 0.05f) {
                return null;
            }
            // Maps NDC -1..1 to 0..gw, with y flipped because GUI y grows downward. Example: NDC
            // (0, 0) lands at (gw/2, gh/2).
            out[i * 2] = (p.m_123601_() / p.m_123617_() * 0.5f + 0.5f) * gw;
            out[i * 2 + 1] = (1f - (p.m_123615_() / p.m_123617_() * 0.5f + 0.5f)) * gh;
        }
        // Projected quad must be a real, non-degenerate region (shoelace area).
        float area = 0f;
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            area += out[i * 2] * out[j * 2 + 1] - out[j * 2] * out[i * 2 + 1];
        }
        // The shoelace sum is twice the area, so this rejects quads under 4 square GUI pixels.
        if (Math.abs(area) < 8f) {
            return null;
        }
        return out;
    }

    /**
     * Gaussian edge falloff in the coordinate z = d/sigma: {@code erfc(z/sqrt2)},
     * using the Abramowitz & Stegun 7.1.26 approximation; 1 at and inside the outline.
     */
    private static float edgeFalloff(final float z) {
        // Negative z lies inside the outline, so the inner rings stay at full strength.
        if (z <= 0f) {
            return 1f;
        }
        final float x = z * 0.70710677f; // z / sqrt2
        final float t = 1f / (1f + 0.3275911f * x);
        final float poly = t * (0.2548296f + t * (-0.28449672f + t * (1.4214138f
                + t * (-1.4531521f + t * 1.0614054f))));
        // Example: z = 0 gives about 1, matching the branch above. z = 3, the outermost ring,
        // gives about 0.0027, so the glow ends near zero. The clamp keeps approximation error
        // inside 0..1.
        return Mth.m_14036_(poly * (float) Math.exp(-x * x), 0f, 1f);
    }

    /**
     * Draws rings around the projected page outline, each pushed outward from the
     * outline by its distance (rounded at the corners) and faded by {@link #edgeFalloff}.
     */
    private static void drawGlow(final Matrix4f m, final float[] rect,
            final float strength, final float sigma) {
        // Screen-space shoelace area; its sign gives the winding of the projected quad.
        float area = 0f;
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            area += rect[i * 2] * rect[j * 2 + 1] - rect[j * 2] * rect[i * 2 + 1];
        }
        // A zero area would count as negative winding, but projectSheet already rejects such
        // quads.
        final float sgn = area > 0f ? 1f : -1f;
        // Rings run from 0.7 pixels inside the outline to 3 sigma outside it. Example: sigma 1.44
        // gives -0.7 to 4.32 in steps of about 0.5.
        final float d0 = -0.7f; // start slightly inside the outline
        final float d1 = 3.0f * sigma;
        // Each corner contributes ARC + 1 samples along its arc.
        final int nAng = 4 * (ARC + 1);
        final float[][] px = new float[RINGS + 1][nAng];
        final float[][] py = new float[RINGS + 1][nAng];
        final float[] al = new float[RINGS + 1];
        // Outward normal angle of each edge i -> i+1.
        final float[] ang = new float[4];
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            final float dx = rect[j * 2] - rect[i * 2];
            final float dy = rect[j * 2 + 1] - rect[i * 2 + 1];
            // sgn flips the normal so it points away from the quad for either winding.
            ang[i] = (float) Math.atan2(-sgn * dx, sgn * dy);
        }
        for (int k = 0; k <= RINGS; k++) {
            final float d = d0 + (d1 - d0) * k / RINGS;
            al[k] = edgeFalloff(d / sigma) * strength;
            int idx = 0;
            for (int i = 0; i < 4; i++) {
                // Arc around corner i, from the previous edge's normal to this edge's normal.
                final int prev = (i + 3) % 4;
                float a0 = ang[prev];
                // Wrapping into [-pi, pi] makes the arc take the short way round the corner.
                float da = ang[i] - a0;
                while (da > Math.PI) {
                    da -= (float) (Math.PI * 2);
                }
                while (da < -Math.PI) {
                    da += (float) (Math.PI * 2);
                }
                for (int s = 0; s <= ARC; s++) {
                    final float a = a0 + da * s / ARC;
                    // At negative d the sample moves against the normal, into the quad.
                    px[k][idx] = rect[i * 2] + (float) Math.cos(a) * d;
                    py[k][idx] = rect[i * 2 + 1] + (float) Math.sin(a) * d;
                    idx++;
                }
            }
        }
        final BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // RINGS bands of nAng quads each, which is 280 quads with the defaults.
        for (int k = 0; k < RINGS; k++) {
            for (int j = 0; j < nAng; j++) {
                // Wraps so the last corner's arc joins the first and closes the ring.
                final int j2 = (j + 1) % nAng;
                glowVertex(b, m, px[k][j], py[k][j], al[k]);          // inner  j
                glowVertex(b, m, px[k + 1][j], py[k + 1][j], al[k + 1]); // outer  j
                glowVertex(b, m, px[k + 1][j2], py[k + 1][j2], al[k + 1]); // outer j+1
                glowVertex(b, m, px[k][j2], py[k][j2], al[k]);        // inner  j+1
            }
        }
        BufferUploader.m_231202_(b.m_231175_());
    }

    /**
     * Writes the on-screen hand quads (NDC corners from the optional flashlight mod's
     * {@code FlashlightClient.handMask()}) into the depth buffer with colour writes off,
     * so the glow drawn afterwards is depth-tested against the hand. The method is looked
     * up by reflection; if it is missing or fails, masking is turned off for the session.
     */
    private static void maskHand(final Matrix4f m, final int gw, final int gh) {
        if (maskFailed) {
            return;
        }
        try {
            // The class is looked up by name, so the flashlight mod stays optional.
            if (maskMethod == null) {
                maskMethod = Class.forName("com.example.slenderflashlight.client.FlashlightClient")
                        .getMethod("handMask");
            }
            final float[] q = (float[]) maskMethod.invoke(null);
            // Returning here comes before colour writes are touched, so nothing needs restoring.
            if (q == null || q.length < 8) {
                return; // no hand in view this frame
            }
            // Depth only: colour writes off.
            RenderSystem.m_69444_(false, false, false, false);
            RenderSystem.m_69458_(true);
            final BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // Each hand quad takes 8 floats, four NDC corners. Trailing floats short of a full
            // quad are ignored.
            for (int i = 0; i + 7 < q.length; i += 8) {
                for (int k = 0; k < 4; k++) {
                    // Same NDC-to-GUI mapping as projectSheet, with y flipped.
                    final float x = (q[i + k * 2] * 0.5f + 0.5f) * gw;
                    final float y = (1f - (q[i + k * 2 + 1] * 0.5f + 0.5f)) * gh;
                    // Hand vertices sit at z 10 and glow vertices at z 0. Under the GL_LEQUAL test
                    // set before this call, that difference decides where the glow is hidden.
                    b.m_85982_(m, x, y, 10f).m_6122_(0, 0, 0, 0).m_5752_();
                }
            }
            BufferUploader.m_231202_(b.m_231175_());
            RenderSystem.m_69444_(true, true, true, true);
        } catch (final ClassNotFoundException | NoSuchMethodException ignored) {
            maskFailed = true; // flashlight absent: glow draws unmasked
        } catch (final Throwable ignored) {
            // Colour writes may already be off when the failure happens, so they are turned back
            // on before giving up.
            RenderSystem.m_69444_(true, true, true, true);
            maskFailed = true;
        }
    }

    private static void glowVertex(final BufferBuilder b, final Matrix4f m,
            final float x, final float y, final float alpha) {
        b.m_85982_(m, x, y, 0f).m_85950_(COL_R, COL_G, COL_B, Mth.m_14036_(alpha, 0f, 1f)).m_5752_();
    }
}
