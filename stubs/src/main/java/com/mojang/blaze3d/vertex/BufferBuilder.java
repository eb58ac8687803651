// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.vertex): keeps the vertices written to it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** x y z, r g b a, u v, overlay u v, light u v, normal x y z. */
    public static final int FLOATS = 17;
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current = new float[FLOATS];
    private boolean building;

    /**
     * The capacity is ignored in this stub; vertices are kept in a growing list.
     */
    public BufferBuilder(int capacity) {}

    /**
     * Mode and format are ignored and a second begin just restarts the buffer in this stub, unlike
     * Minecraft, which throws when already building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        building = true;
        vertices.clear();
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        RenderedBuffer r = new RenderedBuffer(new ArrayList<>(vertices));
        vertices.clear();
        return r;
    }

    private VertexConsumer put(int at, float... v) { System.arraycopy(v, 0, current, at, v.length); return this; }
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return put(0, (float) x, (float) y, (float) z); }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return put(3, r / 255f, g / 255f, b / 255f, a / 255f); }
    @Override public VertexConsumer m_7421_(float u, float v) { return put(7, u, v); }
    @Override public VertexConsumer m_7122_(int u, int v) { return put(9, u, v); }
    @Override public VertexConsumer m_7120_(int u, int v) { return put(11, u, v); }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return put(13, x, y, z); }

    @Override public void m_5752_() {
        vertices.add(current);
        current = new float[FLOATS];
    }

    public record RenderedBuffer(List<float[]> vertices) {}
}
