// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.vertex): a stack of pose and normal matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        Matrix4f m = new Matrix4f();
        m.m_27624_();
        Matrix3f n = new Matrix3f();
        n.m_8180_();
        poses.add(new Pose(m, n));
    }

    public void m_85837_(double x, double y, double z) { m_85850_().pose.m_27648_((float) x, (float) y, (float) z); }

    public void m_85841_(float x, float y, float z) {
        Pose p = m_85850_();
        p.pose.m_27644_(Matrix4f.m_27632_(x, y, z));
        if (x == y && y == z) {
            if (x < 0) p.normal.m_8178_(Matrix3f.m_8175_(-1, -1, -1));
        } else {
            // The normal scale uses the exact Math.cbrt, unlike Minecraft, which uses its fast
            // approximate inverse cube root, so normals can differ slightly.
            float ix = 1 / x, iy = 1 / y, iz = 1 / z, k = (float) (1 / Math.cbrt(ix * iy * iz));
            p.normal.m_8178_(Matrix3f.m_8175_(k * ix, k * iy, k * iz));
        }
    }

    public void m_85845_(Quaternion q) {
        Pose p = m_85850_();
        p.pose.m_27646_(q);
        p.normal.m_8179_(q);
    }

    public void m_85836_() {
        Pose p = m_85850_();
        poses.addLast(new Pose(p.pose.m_27658_(), p.normal.m_8183_()));
    }

    public void m_85849_() { poses.removeLast(); }
    public Pose m_85850_() { return poses.getLast(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_85861_() { return pose; }
        public Matrix3f m_85864_() { return normal; }
    }
}
