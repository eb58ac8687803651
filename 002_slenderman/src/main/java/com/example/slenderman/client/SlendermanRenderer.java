/*
 * Draws the Slenderman as a mob model, adds a tentacle layer on top and uses one fixed texture.
 * The render override calls the superclass only while the entity is not teleport-hidden, so
 * nothing is drawn during those ticks.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The classic box model with the mesh tentacles; nothing is drawn while he is teleport-hidden. */
public class SlendermanRenderer extends MobRenderer<SlendermanEntity, SlendermanModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("slenderman", "textures/entity/slenderman.png");

    public SlendermanRenderer(EntityRendererProvider.Context context) {
        // The model is built from the part baked for SlendermanModel.LAYER, and 0.6f is the shadow
        // radius handed to MobRenderer.
        super(context, new SlendermanModel(context.m_174023_(SlendermanModel.LAYER)), 0.6f);
        // The tentacle layer is given this renderer, so it draws only when the superclass draw
        // below runs.
        this.m_115326_(new ClassicTentacleLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(SlendermanEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(SlendermanEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // When the entity is hidden, the whole superclass draw is skipped, so no part of him is
        // drawn that frame.
        if (!entity.isTeleportHidden()) super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }
}
