// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer.entity): makes an entity renderer from the baked context.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;

        public Context(Map<ModelLayerLocation, LayerDefinition> layers) { this.layers = layers; }

        /** A fresh ModelPart tree baked from the registered layer definition. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            LayerDefinition def = layers.get(layer);
            if (def == null) throw new IllegalArgumentException("No model for layer " + layer);
            return def.m_171564_();
        }
    }
}
