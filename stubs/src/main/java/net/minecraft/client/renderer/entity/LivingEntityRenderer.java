// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer.entity): poses the model from the entity and draws it and its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    /**
     * The shadowRadius is ignored in this stub; Minecraft keeps it as the renderer's shadow size.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }
    @Override public M m_7200_() { return f_115290_; }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float body = entity.f_19859_ + partialTick * Mth.m_14177_(entity.m_146908_() - entity.f_19859_);
        float netHeadYaw = Mth.m_14177_(entity.m_6080_() - body);
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float age = entity.f_19797_ + partialTick;
        pose.m_85845_(Vector3f.f_122225_.m_122240_(180 - body));
        if (entity.f_20919_ > 0) {
            float fall = Math.min(1, (float) Math.sqrt((entity.f_20919_ + partialTick - 1) / 20f * 1.6f));
            pose.m_85845_(Vector3f.f_122227_.m_122240_(fall * 90));
        }
        pose.m_85841_(-1, -1, 1);
        pose.m_85837_(0, -1.501, 0);
        double dx = entity.m_20185_() - entity.f_19854_, dz = entity.m_20189_() - entity.f_19856_;
        float swingAmount = Math.min(1, (float) Math.sqrt(dx * dx + dz * dz) * 4);
        // Limbs swing with the entity's age here, unlike Minecraft, which drives them from the
        // entity's walk animation state.
        float swing = age * 0.6662f;
        f_115290_.m_6839_(entity, swing, swingAmount, partialTick);
        f_115290_.m_6973_(entity, swing, swingAmount, age, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            RenderType type = f_115290_.m_103119_(m_5478_(entity));
            // Only a death turns the overlay red here; Minecraft also does so while the entity is
            // hurt.
            int overlay = OverlayTexture.m_118093_(0, entity.f_20919_ > 0 ? 3 : 10);
            f_115290_.m_7695_(pose, buffers.m_6299_(type), light, overlay, 1, 1, 1, 1);
        }
        if (!entity.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_) layer.m_6494_(pose, buffers, light, entity, swing, swingAmount, partialTick, age, netHeadYaw, headPitch);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
