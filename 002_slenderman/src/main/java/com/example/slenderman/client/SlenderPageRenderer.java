/*
 * Draws a page entity as one flat textured quad, 0.54 by 0.75 units, with a texture picked from a
 * per-page table. The render method orients the quad from the entity's face and roll and takes a
 * brightness from LevelRenderer for the block containing the entity. It then emits four corners
 * through the vertex helper and hands on to the base renderer.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlenderPageEntity;
import com.example.slenderman.SlenderPages;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;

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

public class SlenderPageRenderer extends EntityRenderer<SlenderPageEntity> {
    /**
     * One texture per page, numbered from 1 in the file names: index 0 holds slender_page_1.png
     * and the last index holds the file for page TOTAL.
     */
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[SlenderPages.TOTAL];
    static { for (int i = 0; i < TEXTURES.length; i++)
        TEXTURES[i] = new ResourceLocation("slenderman", "textures/entity/slender_page_"+(i+1)+".png"); }

    private static final float HALF_W = 0.27f, HALF_H = 0.375f;

    public SlenderPageRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public ResourceLocation m_5478_(SlenderPageEntity e) {
        // Pages are 1-based, so page 3 reads index 2; the Mth call is given 0 and the last index
        // as its bounds.
        return TEXTURES[Mth.m_14045_(e.getPage() - 1, 0, TEXTURES.length - 1)];
    }

    @Override
    public void m_7392_(SlenderPageEntity e, float entityYaw, float partialTicks,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        BlockPos pos = new BlockPos(e.m_20185_(), e.m_20186_(), e.m_20189_());
        // The quad's light comes from the block containing the entity's position, not from the
        // packedLight argument, which only reaches the base renderer.
        int brightness = LevelRenderer.m_109541_(e.f_19853_, pos);

        pose.m_85836_();
        Direction face = e.getFace();
        switch (face) {
            case UP:   pose.m_85845_(Vector3f.f_122223_.m_122240_(-90f)); break;
            case DOWN: pose.m_85845_(Vector3f.f_122223_.m_122240_(90f));  break;
            default:   pose.m_85845_(Vector3f.f_122225_.m_122240_(-face.m_122435_())); break;
        }
        pose.m_85845_(Vector3f.f_122227_.m_122240_(e.getRoll()));

        Matrix4f mat = pose.m_85850_().m_85861_();
        Matrix3f nrm = pose.m_85850_().m_85864_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(m_5478_(e)));

        // Corners run counter-clockwise seen from +z, all with normal (0, 0, 1); v is 1 on the
        // bottom edge and 0 on the top, so the texture's top row sits at +HALF_H.
        vertex(vc, mat, nrm, -HALF_W, -HALF_H, 0, 1, brightness);
        vertex(vc, mat, nrm,  HALF_W, -HALF_H, 1, 1, brightness);
        vertex(vc, mat, nrm,  HALF_W,  HALF_H, 1, 0, brightness);
        vertex(vc, mat, nrm, -HALF_W,  HALF_H, 0, 0, brightness);

        pose.m_85849_();
        super.m_7392_(e, entityYaw, partialTicks, pose, buffers, packedLight);
    }

    private static void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f nrm,
                               float x, float y, float u, float v, int light) {
        vc.m_85982_(mat, x, y, 0).m_6122_(255,255,255,255).m_7421_(u, v)
          .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_85977_(nrm, 0, 0, 1).m_5752_();
    }
}
