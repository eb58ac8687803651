// Stand-in of Minecraft 1.19.2 (com.mojang.math): only what the mods and the stand-in call.
package com.mojang.math;

public final class Matrix4f {
    float m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33;

    public Matrix4f() {}

    public Matrix4f(Matrix4f o) { m_162210_(o); }

    public Matrix4f(Quaternion q) {
        Matrix3f r = new Matrix3f(q);
        m00 = r.m00; m01 = r.m01; m02 = r.m02; m10 = r.m10; m11 = r.m11; m12 = r.m12;
        m20 = r.m20; m21 = r.m21; m22 = r.m22; m33 = 1;
    }

    public void m_162210_(Matrix4f o) {
        m00 = o.m00; m01 = o.m01; m02 = o.m02; m03 = o.m03; m10 = o.m10; m11 = o.m11; m12 = o.m12; m13 = o.m13;
        m20 = o.m20; m21 = o.m21; m22 = o.m22; m23 = o.m23; m30 = o.m30; m31 = o.m31; m32 = o.m32; m33 = o.m33;
    }

    public Matrix4f m_27658_() { return new Matrix4f(this); }

    public void m_27624_() {
        m_162210_(new Matrix4f());
        m00 = m11 = m22 = m33 = 1;
    }

    /** this = this * o */
    public void m_27644_(Matrix4f o) {
        Matrix4f a = new Matrix4f(this);
        float[][] x = a.rows(), y = o.rows(), r = new float[4][4];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                r[i][j] = x[i][0] * y[0][j] + x[i][1] * y[1][j] + x[i][2] * y[2][j] + x[i][3] * y[3][j];
        m00 = r[0][0]; m01 = r[0][1]; m02 = r[0][2]; m03 = r[0][3];
        m10 = r[1][0]; m11 = r[1][1]; m12 = r[1][2]; m13 = r[1][3];
        m20 = r[2][0]; m21 = r[2][1]; m22 = r[2][2]; m23 = r[2][3];
        m30 = r[3][0]; m31 = r[3][1]; m32 = r[3][2]; m33 = r[3][3];
    }

    private float[][] rows() {
        return new float[][] {{m00, m01, m02, m03}, {m10, m11, m12, m13}, {m20, m21, m22, m23}, {m30, m31, m32, m33}};
    }

    public void m_27646_(Quaternion q) { m_27644_(new Matrix4f(q)); }

    public void m_27648_(float x, float y, float z) { m_27644_(m_27653_(x, y, z)); }

    public static Matrix4f m_27625_(double fovDegrees, float aspect, float near, float far) {
        float f = (float) (1 / Math.tan(Math.toRadians(fovDegrees) / 2));
        Matrix4f m = new Matrix4f();
        m.m00 = f / aspect; m.m11 = f;
        m.m22 = (far + near) / (near - far); m.m32 = -1;
        m.m23 = 2 * far * near / (near - far);
        return m;
    }

    public static Matrix4f m_27632_(float x, float y, float z) {
        Matrix4f m = new Matrix4f();
        m.m00 = x; m.m11 = y; m.m22 = z; m.m33 = 1;
        return m;
    }

    public static Matrix4f m_27653_(float x, float y, float z) {
        Matrix4f m = m_27632_(1, 1, 1);
        m.m03 = x; m.m13 = y; m.m23 = z;
        return m;
    }
}
