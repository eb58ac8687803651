/*
 * Renders the entity with the skinned mesh model, which is built from the same baked layer as the
 * box model. It uses one fixed body texture and a shadow radius of 0.6, and adds a layer that
 * draws the tentacle quads with their own texture.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the skinned mesh body, with the tentacles drawn as vanilla quads
 * by an extra layer.
 */
public class SlendermanMeshRenderer extends MobRenderer<SlendermanEntity, SlendermanMeshModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("slenderman", "textures/entity/slenderman_mesh.png");
    private static final ResourceLocation TENTACLE_TEXTURE =
            new ResourceLocation("slenderman", "textures/entity/slenderman_tentacle.png");

    public SlendermanMeshRenderer(EntityRendererProvider.Context context) {
        super(context, new SlendermanMeshModel(context.m_174023_(SlendermanModel.LAYER)), 0.6f);
        // The layer reads this same model instance, so it sees the pose computed for the body this
        // frame.
        this.m_115326_(new TentacleLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(SlendermanEntity entity) {
        return TEXTURE;
    }

    /**
     * Forwards to the model and requests a buffer only when the model reports visible tentacles,
     * so no buffer for the tentacle texture is opened on frames without them.
     */
    private static class TentacleLayer extends RenderLayer<SlendermanEntity, SlendermanMeshModel> {
        TentacleLayer(RenderLayerParent<SlendermanEntity, SlendermanMeshModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                           SlendermanEntity entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            SlendermanMeshModel model = this.m_117386_();
            if (!model.hasTentacles()) return;
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TENTACLE_TEXTURE));
            // The overlay passed is the constant OverlayTexture.f_118083_ on every entity and
            // frame.
            model.renderTentacles(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
        }
    }
}
