// Stand-in of Minecraft 1.19.2 (com.mojang.math): only what the mods and the stand-in call.
package com.mojang.math;

public final class Matrix3f {
    float m00, m01, m02, m10, m11, m12, m20, m21, m22;

    public Matrix3f() {}

    public Matrix3f(Quaternion q) {
        float x = q.m_80140_(), y = q.m_80150_(), z = q.m_80153_(), w = q.m_80156_();
        m00 = 1 - 2 * (y * y + z * z); m11 = 1 - 2 * (z * z + x * x); m22 = 1 - 2 * (x * x + y * y);
        m10 = 2 * (x * y + z * w); m01 = 2 * (x * y - z * w);
        m20 = 2 * (z * x - y * w); m02 = 2 * (z * x + y * w);
        m21 = 2 * (y * z + x * w); m12 = 2 * (y * z - x * w);
    }

    public Matrix3f(Matrix3f o) {
        m00 = o.m00; m01 = o.m01; m02 = o.m02; m10 = o.m10; m11 = o.m11; m12 = o.m12;
        m20 = o.m20; m21 = o.m21; m22 = o.m22;
    }

    public static Matrix3f m_8175_(float x, float y, float z) {
        Matrix3f m = new Matrix3f();
        m.m00 = x; m.m11 = y; m.m22 = z;
        return m;
    }

    public void m_8180_() { m00 = m11 = m22 = 1; m01 = m02 = m10 = m12 = m20 = m21 = 0; }

    /** this = this * o */
    public void m_8178_(Matrix3f o) {
        Matrix3f a = new Matrix3f(this);
        m00 = a.m00 * o.m00 + a.m01 * o.m10 + a.m02 * o.m20;
        m01 = a.m00 * o.m01 + a.m01 * o.m11 + a.m02 * o.m21;
        m02 = a.m00 * o.m02 + a.m01 * o.m12 + a.m02 * o.m22;
        m10 = a.m10 * o.m00 + a.m11 * o.m10 + a.m12 * o.m20;
        m11 = a.m10 * o.m01 + a.m11 * o.m11 + a.m12 * o.m21;
        m12 = a.m10 * o.m02 + a.m11 * o.m12 + a.m12 * o.m22;
        m20 = a.m20 * o.m00 + a.m21 * o.m10 + a.m22 * o.m20;
        m21 = a.m20 * o.m01 + a.m21 * o.m11 + a.m22 * o.m21;
        m22 = a.m20 * o.m02 + a.m21 * o.m12 + a.m22 * o.m22;
    }

    public void m_8179_(Quaternion q) { m_8178_(new Matrix3f(q)); }
    public Matrix3f m_8183_() { return new Matrix3f(this); }
}
