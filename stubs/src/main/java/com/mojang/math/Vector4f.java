// Stand-in of Minecraft 1.19.2 (com.mojang.math): only what the mods and the stand-in call.
package com.mojang.math;

public class Vector4f {
    private float x, y, z, w;

    public Vector4f() {}
    public Vector4f(float x, float y, float z, float w) { this.x = x; this.y = y; this.z = z; this.w = w; }

    public float m_123601_() { return x; }
    public float m_123615_() { return y; }
    public float m_123616_() { return z; }
    public float m_123617_() { return w; }

    public void m_123607_(Matrix4f m) {
        float a = x, b = y, c = z, d = w;
        x = m.m00 * a + m.m01 * b + m.m02 * c + m.m03 * d;
        y = m.m10 * a + m.m11 * b + m.m12 * c + m.m13 * d;
        z = m.m20 * a + m.m21 * b + m.m22 * c + m.m23 * d;
        w = m.m30 * a + m.m31 * b + m.m32 * c + m.m33 * d;
    }
}
