/*
 * Loads a skinned body mesh and an optional tentacle mesh set once from the mod's resources. Each
 * frame, the classic box model sets rotations on twelve of its parts, and those rotations are
 * copied into a SlenderPose, which skins the body and poses the tentacles into reusable buffers.
 * The posing override must run before either render method, because both draw only what that call
 * left in the buffers. Mesh data is static and shared by every instance, while the pose and vertex
 * buffers belong to one instance.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.example.slenderman.client.mesh.SlenderMesh;
import com.example.slenderman.client.mesh.SlenderPose;
import com.example.slenderman.client.mesh.SlenderTentacles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Runtime model that drives the new look.
 *
 * Every render:
 *
 *   1. the box model SlendermanModel poses the 12 parts,
 *   2. each part's rotation drives its own joint,
 *   3. the mesh is skinned and emitted as vanilla quads.
 *
 * If the mesh asset cannot be loaded, nothing is posed and nothing is emitted.
 */
public class SlendermanMeshModel extends EntityModel<SlendermanEntity> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation MESH_FILE =
            new ResourceLocation("slenderman", "models/entity/slender_mesh.bin");
    private static final ResourceLocation TENT_FILE =
            new ResourceLocation("slenderman", "models/entity/slender_tentacles.bin");

    private static SlenderMesh mesh;
    private static SlenderTentacles tentacles;
    /**
     * Set before the first load attempt, so a failed read is logged once and never retried, and
     * the static fields keep whatever that single attempt produced.
     */
    private static boolean tried = false;

    /**
     * Reads both assets on the first call only, under the class lock. The two reads are
     * independent: a broken tentacle file still leaves a usable body. The result reports only
     * whether the body mesh loaded, so a missing body disables the model even if the tentacles
     * were read.
     */
    public static synchronized boolean ensureLoaded() {
        if (!tried) {
            tried = true;
            try (InputStream in = Minecraft.m_91087_().m_91098_()
                    .m_213713_(MESH_FILE).get().m_215507_()) {
                mesh = SlenderMesh.read(in);
            } catch (Exception e) {
                LOGGER.error("Slenderman mesh model could not be loaded, the classic model is used", e);
                mesh = null;
            }
            try (InputStream in = Minecraft.m_91087_().m_91098_()
                    .m_213713_(TENT_FILE).get().m_215507_()) {
                tentacles = SlenderTentacles.read(in);
            } catch (Exception e) {
                LOGGER.error("Slenderman mesh tentacles could not be loaded (no tentacles on the new model)", e);
                tentacles = null;
            }
        }
        return mesh != null;
    }

    /** Returns null until {@link #ensureLoaded()} succeeded. */
    public static SlenderTentacles tentacleData() { return tentacles; }

    /** Returns null until {@link #ensureLoaded()} succeeded. */
    public static SlenderMesh meshData() { return mesh; }

    private final SlendermanModel classic;
    /**
     * Slot i is the mesh joint index, fixed by the assignments in the constructor.
     */
    private final ModelPart[] parts = new ModelPart[SlenderMesh.RIG];
    /**
     * Three floats per joint, holding the part's three rotation fields in order, so joint 4 uses
     * slots 12 to 14.
     */
    private final float[] rot = new float[SlenderMesh.RIG * 3];
    private SlenderPose pose;
    private float[] bodyPos, bodyNrm;
    /**
     * Cleared at the start of each posing call and set only at its end, so after a failed load
     * both render methods draw nothing.
     */
    private boolean posed = false;

    public SlendermanMeshModel(ModelPart root) {
        super(RenderType::m_110458_);
        // The box model is never drawn; its animation code only sets rotations on the parts read
        // below.
        this.classic = new SlendermanModel(root);
        // the 12 animated parts, in joint order
        ModelPart torso = root.m_171324_("torso");
        ModelPart la = torso.m_171324_("left_arm");
        ModelPart lf = la.m_171324_("left_forearm");
        ModelPart ra = torso.m_171324_("right_arm");
        ModelPart rf = ra.m_171324_("right_forearm");
        ModelPart lt = root.m_171324_("left_thigh");
        ModelPart rt = root.m_171324_("right_thigh");
        parts[0] = torso;
        parts[1] = torso.m_171324_("head");
        parts[2] = la;
        parts[3] = lf;
        parts[4] = lf.m_171324_("left_hand");
        parts[5] = ra;
        parts[6] = rf;
        parts[7] = rf.m_171324_("right_hand");
        parts[8] = lt;
        parts[9] = lt.m_171324_("left_shin");
        parts[10] = rt;
        parts[11] = rt.m_171324_("right_shin");
    }

    @Override
    public void m_6973_(SlendermanEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        posed = false;
        if (!ensureLoaded()) return;
        // Created lazily on the first frame with a loaded mesh, then reused; each buffer holds
        // three floats per vertex.
        if (pose == null) {
            pose = new SlenderPose(mesh, tentacles);
            bodyPos = new float[mesh.vertCount * 3];
            bodyNrm = new float[mesh.vertCount * 3];
        }
        // pose the invisible box model with the classic animation code...
        classic.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Runs after the classic animation, so the skin follows this frame's rotations rather than
        // the previous frame's.
        for (int i = 0; i < SlenderMesh.RIG; i++) {
            rot[i * 3] = parts[i].f_104203_;
            rot[i * 3 + 1] = parts[i].f_104204_;
            rot[i * 3 + 2] = parts[i].f_104205_;
        }
        // ...then skin the mesh to the same rotations
        pose.setJoints(rot);
        pose.skinBody(bodyPos, bodyNrm);
        float partial = ageInTicks - entity.f_19797_;
        // Tentacle amount is forced to 0 while DeathSequenceClient reports portrait mode;
        // otherwise the entity computes it from the partial value above.
        float tent = DeathSequenceClient.isPortrait() ? 0f : entity.getTentacles(partial);
        pose.poseTentacles(tent, ageInTicks);
        posed = true;
    }

    /** True if the tentacle layer should render this frame. */
    public boolean hasTentacles() {
        return posed && tentacles != null && pose.tentaclesVisible();
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        if (!posed) return;
        Matrix4f mat = poseStack.m_85850_().m_85861_();
        Matrix3f nor = poseStack.m_85850_().m_85864_();
        // Mesh coordinates are scaled by 1/16 before the matrix, so a vertex at 16 ends up one
        // unit from the origin.
        float k = 1f / 16f;
        for (int t = 0; t < mesh.triCount; t++) {
            for (int c = 0; c < 4; c++) {
                // Corners 0, 1 and 2 read the triangle's indices and corner 3 repeats index 2, so
                // each triangle becomes a degenerate quad; for t = 2 the indices read are 6, 7, 8,
                // 8. The mask reads the short as unsigned, allowing indices up to 65535.
                int v = mesh.idx[t * 3 + (c < 3 ? c : 2)] & 0xffff;
                buffer.m_85982_(mat, bodyPos[v * 3] * k, bodyPos[v * 3 + 1] * k, bodyPos[v * 3 + 2] * k)
                        .m_85950_(red, green, blue, alpha)
                        .m_7421_(mesh.uv[v * 2], mesh.uv[v * 2 + 1])
                        .m_86008_(overlay)
                        .m_85969_(light)
                        .m_85977_(nor, bodyNrm[v * 3], bodyNrm[v * 3 + 1], bodyNrm[v * 3 + 2])
                        .m_5752_();
            }
        }
    }

    /** Emits the tentacle quads. */
    public void renderTentacles(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        if (!hasTentacles()) return;
        Matrix4f mat = poseStack.m_85850_().m_85861_();
        Matrix3f nor = poseStack.m_85850_().m_85864_();
        float k = 1f / 16f;
        // Each tentacle has its own index array, triangle count and posed position and normal
        // buffers.
        for (int ti = 0; ti < tentacles.count; ti++) {
            float[] pos = pose.tentaclePos(ti);
            float[] nrm = pose.tentacleNormals(ti);
            short[] idx = tentacles.idx[ti];
            for (int t = 0; t < tentacles.triCount[ti]; t++) {
                for (int c = 0; c < 4; c++) {
                    int v = idx[t * 3 + (c < 3 ? c : 2)] & 0xffff;
                    buffer.m_85982_(mat, pos[v * 3] * k, pos[v * 3 + 1] * k, pos[v * 3 + 2] * k)
                            .m_85950_(1f, 1f, 1f, 1f)
                            .m_7421_(0.5f, 0.5f)
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_85977_(nor, nrm[v * 3], nrm[v * 3 + 1], nrm[v * 3 + 2])
                            .m_5752_();
                }
            }
        }
    }
}
