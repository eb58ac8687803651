/*
 * Draws a decal entity as one flat quad, textured by its variant and lit at its own block. The
 * face and spin give two in-plane axes, which the width and height scale into half-extents; the
 * four corners are those axes' signed sums. The face also gives the quad's normal, and the flipped
 * flag mirrors the texture horizontally.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlenderDecalEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Draws a decal as a flat textured quad facing out of the face it is attached to. */
public class SlenderDecalRenderer extends EntityRenderer<SlenderDecalEntity> {
    /**
     * Holds one texture per entry of NAMES, in the same order, so a decal's variant number picks
     * the texture at that index.
     */
    private static final ResourceLocation[] TEXTURES =
        new ResourceLocation[SlenderDecalEntity.NAMES.length];
    static {
        for (int i = 0; i < TEXTURES.length; i++)
            TEXTURES[i] = new ResourceLocation("slenderman",
                "textures/entity/slender_decal_" + SlenderDecalEntity.NAMES[i] + ".png");
    }

    public SlenderDecalRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public ResourceLocation m_5478_(SlenderDecalEntity entity) {
        // Clamping keeps a bad variant from throwing: with three textures, -1 uses the first and
        // 99 uses the last.
        return TEXTURES[Mth.m_14045_(entity.getVariant(), 0, TEXTURES.length - 1)];
    }

    @Override
    public void m_7392_(SlenderDecalEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int combined) {
        // Light is sampled at the entity's block position, and the packed light passed in as
        // combined is not used.
        int light = LevelRenderer.m_109541_(entity.f_19853_,
            new BlockPos(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        Direction face = entity.getFace();
        Direction[] axes = SlenderDecalEntity.axes(face, entity.getSpin());
        float hw = entity.getDecalWidth() * 0.5f;
        float hh = entity.getDecalHeight() * 0.5f;
        // Example: a 2 by 1 decal gives hw 1 and hh 0.5, so its corners sit 1 block either way
        // along axes[0] and 0.5 either way along axes[1].
        float rx = axes[0].m_122429_() * hw, ry = axes[0].m_122430_() * hw, rz = axes[0].m_122431_() * hw;
        float ux = axes[1].m_122429_() * hh, uy = axes[1].m_122430_() * hh, uz = axes[1].m_122431_() * hh;
        float nx = face.m_122429_(), ny = face.m_122430_(), nz = face.m_122431_();
        // Flipping swaps u0 and u1, which mirrors the image but keeps the corners in place.
        float u0 = entity.isFlipped() ? 1f : 0f, u1 = 1f - u0;

        PoseStack.Pose entry = pose.m_85850_();
        Matrix4f position = entry.m_85861_();
        Matrix3f normal = entry.m_85864_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(m_5478_(entity)));

        // Corners run up-left, down-left, down-right, up-right, and v 0 lies on the edge toward
        // axes[1].
        vertex(vc, position, normal, -rx + ux, -ry + uy, -rz + uz, u0, 0f, nx, ny, nz, light);
        vertex(vc, position, normal, -rx - ux, -ry - uy, -rz - uz, u0, 1f, nx, ny, nz, light);
        vertex(vc, position, normal, rx - ux, ry - uy, rz - uz, u1, 1f, nx, ny, nz, light);
        vertex(vc, position, normal, rx + ux, ry + uy, rz + uz, u1, 0f, nx, ny, nz, light);
        super.m_7392_(entity, yaw, partialTick, pose, buffers, combined);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f position, Matrix3f normal,
                               float x, float y, float z, float u, float v,
                               float nx, float ny, float nz, int light) {
        consumer.m_85982_(position, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_85977_(normal, nx, ny, nz).m_5752_();
    }
}
