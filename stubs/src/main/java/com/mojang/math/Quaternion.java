// Stand-in of Minecraft 1.19.2 (com.mojang.math): only what the mods and the stand-in call.
package com.mojang.math;

public final class Quaternion {
    private float i, j, k, r;

    public Quaternion(float i, float j, float k, float r) { this.i = i; this.j = j; this.k = k; this.r = r; }
    public Quaternion(Quaternion q) { this(q.i, q.j, q.k, q.r); }

    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        if (degrees) angle *= (float) (Math.PI / 180);
        float s = (float) Math.sin(angle / 2);
        i = axis.m_122239_() * s; j = axis.m_122260_() * s; k = axis.m_122269_() * s;
        r = (float) Math.cos(angle / 2);
    }

    public float m_80140_() { return i; }
    public float m_80150_() { return j; }
    public float m_80153_() { return k; }
    public float m_80156_() { return r; }

    /** this = this * q */
    public void m_80148_(Quaternion q) {
        float a = i, b = j, c = k, d = r;
        i = d * q.i + a * q.r + b * q.k - c * q.j;
        j = d * q.j - a * q.k + b * q.r + c * q.i;
        k = d * q.k + a * q.j - b * q.i + c * q.r;
        r = d * q.r - a * q.i - b * q.j - c * q.k;
    }

    public void m_80157_() { i = -i; j = -j; k = -k; }
}
