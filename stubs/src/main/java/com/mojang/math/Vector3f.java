// Stand-in of Minecraft 1.19.2 (com.mojang.math): only what the mods and the stand-in call.
package com.mojang.math;

public class Vector3f {
    public static final Vector3f f_122223_ = new Vector3f(1, 0, 0), f_122225_ = new Vector3f(0, 1, 0), f_122227_ = new Vector3f(0, 0, 1);
    private float x, y, z;

    public Vector3f() {}
    public Vector3f(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public float m_122239_() { return x; }
    public float m_122260_() { return y; }
    public float m_122269_() { return z; }
    public void m_122245_(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public Quaternion m_122270_(float radians) { return new Quaternion(this, radians, false); }
    public Quaternion m_122240_(float degrees) { return new Quaternion(this, degrees, true); }

    /** Rotates this vector by q (q * v * conj(q)). */
    public void m_122251_(Quaternion q) {
        Quaternion r = new Quaternion(q);
        r.m_80148_(new Quaternion(x, y, z, 0));
        Quaternion c = new Quaternion(q);
        c.m_80157_();
        r.m_80148_(c);
        m_122245_(r.m_80140_(), r.m_80150_(), r.m_80153_());
    }

    public void m_122249_(Matrix3f m) {
        float a = x, b = y, c = z;
        x = m.m00 * a + m.m01 * b + m.m02 * c;
        y = m.m10 * a + m.m11 * b + m.m12 * c;
        z = m.m20 * a + m.m21 * b + m.m22 * c;
    }

    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
