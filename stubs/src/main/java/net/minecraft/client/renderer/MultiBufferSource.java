// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer): one vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Keeps what was drawn into each render type until the batch ends; the ended batch stays readable. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        public final Map<RenderType, BufferBuilder.RenderedBuffer> drawn = new LinkedHashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> {
                BufferBuilder b = new BufferBuilder(256);
                b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
                return b;
            });
        }

        public void m_109911_() {
            drawn.clear();
            building.forEach((t, b) -> drawn.put(t, b.m_231175_()));
            building.clear();
        }
    }
}
