// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.vertex): the vertex sink and its helper defaults.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import com.mojang.math.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_6122_(int r, int g, int b, int a);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_7122_(int u, int v);
    VertexConsumer m_7120_(int u, int v);
    VertexConsumer m_5601_(float x, float y, float z);
    void m_5752_();

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    default VertexConsumer m_86008_(int overlay) { return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
    default VertexConsumer m_85969_(int light) { return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF); }

    default VertexConsumer m_85982_(Matrix4f m, float x, float y, float z) {
        Vector4f v = new Vector4f(x, y, z, 1);
        v.m_123607_(m);
        return m_5483_(v.m_123601_(), v.m_123615_(), v.m_123616_());
    }

    default VertexConsumer m_85977_(Matrix3f m, float x, float y, float z) {
        Vector3f v = new Vector3f(x, y, z);
        v.m_122249_(m);
        return m_5601_(v.m_122239_(), v.m_122260_(), v.m_122269_());
    }
}
