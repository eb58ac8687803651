/*
 * Draws the mesh-based tentacles on top of the classic Slenderman model as a render layer. Each
 * frame it checks that the mesh is loaded and reads the entity's tentacle amount, which is forced
 * to zero in portrait mode. It then builds a torso matrix from the classic model's animated torso
 * rotations and lets SlenderPose deform the tentacles with it. Finally it emits each tentacle's
 * triangles as quads with per-vertex normals, reusing the cached pose and matrix buffer across
 * frames.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.example.slenderman.client.mesh.SlenderPose;
import com.example.slenderman.client.mesh.SlenderTentacles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ClassicTentacleLayer extends RenderLayer<SlendermanEntity, SlendermanModel> {

    private static final ResourceLocation TENTACLE_TEXTURE =
            new ResourceLocation("slenderman", "textures/entity/slenderman_tentacle.png");

    // Classic torso pivot in model units.
    private static final float TORSO_PIVOT_X = 0f, TORSO_PIVOT_Y = -4f, TORSO_PIVOT_Z = 0f;
    // Shift from the classic model space into the mesh model space.
    private static final float SHIFT_X = 0f, SHIFT_Y = -3f, SHIFT_Z = -6.5f;

    private SlenderPose pose;
    private SlenderTentacles poseFor;
    /**
     * Output buffer filled by classicTorsoMatrix on every call, so no array is allocated per
     * frame.
     */
    private final float[] torsoMatrix = new float[12];

    public ClassicTentacleLayer(RenderLayerParent<SlendermanEntity, SlendermanModel> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       SlendermanEntity entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn until the mesh and tentacle data exist, so a failed load only hides the
        // tentacles.
        if (!SlendermanMeshModel.ensureLoaded()) return;
        SlenderTentacles data = SlendermanMeshModel.tentacleData();
        if (data == null || SlendermanMeshModel.meshData() == null) return;

        float tent = DeathSequenceClient.isPortrait() ? 0f : entity.getTentacles(partialTick);
        // Amounts at or below 0.02 are treated as retracted, which skips posing and drawing
        // entirely.
        if (tent <= 0.02f) return;

        // The pose is rebuilt only when the tentacle data object changes identity, for example
        // after a reload.
        if (pose == null || poseFor != data) { pose = new SlenderPose(null, data); poseFor = data; }

        // Drive tentacles off the same torso the classic model already animated.
        ModelPart torso = m_117386_().torsoPart();
        float[] mp = SlendermanMeshModel.meshData().pivot;
        // The mesh pivot is moved back into classic space by subtracting the shift; a pivot y of
        // 10 becomes 10 - (-3) = 13.
        SlenderPose.classicTorsoMatrix(TORSO_PIVOT_X, TORSO_PIVOT_Y, TORSO_PIVOT_Z,
                torso.f_104203_, torso.f_104204_, torso.f_104205_,
                mp[0] - SHIFT_X, mp[1] - SHIFT_Y, mp[2] - SHIFT_Z, torsoMatrix);
        pose.poseTentacles(tent, ageInTicks, torsoMatrix);
        if (!pose.tentaclesVisible()) return;

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TENTACLE_TEXTURE));
        Matrix4f m = poseStack.m_85850_().m_85861_();
        Matrix3f n = poseStack.m_85850_().m_85864_();
        // Posed positions are in model units; multiplying by 1/16 turns 16 units into 1 block.
        final float k = 1.0f / 16f;

        for (int ti = 0; ti < data.count; ti++) {
            float[] p = pose.tentaclePos(ti);
            float[] nr = pose.tentacleNormals(ti);
            short[] idx = data.idx[ti];
            for (int t = 0; t < data.triCount[ti]; t++) {
                for (int c = 0; c < 4; c++) {            // 4th corner repeats last vertex = degenerate
                    // The mask reads the short as unsigned, so an index stored as -1 comes back as
                    // 65535 instead of a negative array offset.
                    int v = idx[t * 3 + (c < 3 ? c : 2)] & 0xFFFF;
                    consumer.m_85982_(m, p[v * 3] * k, p[v * 3 + 1] * k, p[v * 3 + 2] * k)
                            .m_85950_(1f, 1f, 1f, 1f)
                            .m_7421_(0.5f, 0.5f)
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(packedLight)
                            .m_85977_(n, nr[v * 3], nr[v * 3 + 1], nr[v * 3 + 2])
                            .m_5752_();
                }
            }
        }
    }
}
