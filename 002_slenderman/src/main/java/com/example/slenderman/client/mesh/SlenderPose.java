package com.example.slenderman.client.mesh;

/**
 * CPU pose solver + skinner. Everything is forward kinematics in code (no runtime IK):
 * a pose is just 36 Euler-derived angles; body and tentacles are skinned on the CPU.
 */
public final class SlenderPose {
    private final SlenderMesh mesh;

    /** skinning matrices: 3x3 rotation row-major in [0..8], translation in [9..11] */
    private final float[][] skin = new float[SlenderMesh.RIG][12];
    /** per-bone global joint matrices, scratch for setJoints() */
    private final float[][] global = new float[SlenderMesh.RIG][12];

    // ---------------- tentacles ----------------
    private final SlenderTentacles tent;
    /** per tentacle, per joint skinning matrix, flattened joint*12 */
    private final float[][] tentSkin;      // [t] -> float[joints*12]
    private final float[][] outPos;        // [t] -> float[vertCount*3]
    private final float[][] outNrm;        // [t] -> float[vertCount*3]
    private boolean tentVisible;

    /**
     * Without tentacles the tentacle buffers stay null, so poseTentacles only clears visibility
     * and tentaclePos and tentacleNormals must not be called.
     */
    public SlenderPose(SlenderMesh mesh, SlenderTentacles tent) {
        this.mesh = mesh;
        this.tent = tent;
        if (tent != null) {
            tentSkin = new float[tent.count][tent.joints * 12];
            outPos = new float[tent.count][];
            outNrm = new float[tent.count][];
            for (int t = 0; t < tent.count; t++) {
                outPos[t] = new float[tent.vertCount[t] * 3];
                outNrm[t] = new float[tent.vertCount[t] * 3];
            }
        } else {
            tentSkin = null; outPos = null; outNrm = null;
        }
    }

    // ===== 3x3 rotation + translation matrix helpers =====
    static void identity(float[] m) {
        m[0] = 1; m[1] = 0; m[2] = 0; m[3] = 0;
        m[4] = 1; m[5] = 0; m[6] = 0; m[7] = 0;
        m[8] = 1; m[9] = 0; m[10] = 0; m[11] = 0;
    }

    /** r = a * b (column-vector convention) */
    static void mul(float[] a, float[] b, float[] r) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++)
                r[i * 3 + j] = a[i*3] * b[0*3 + j] + a[i*3 + 1] * b[1*3 + j] + a[i*3 + 2] * b[2*3 + j];
            r[9 + i] = a[i*3] * b[9] + a[i*3 + 1] * b[10] + a[i*3 + 2] * b[11] + a[9 + i];
        }
    }

    static void translation(float x, float y, float z, float[] m) {
        identity(m); m[9] = x; m[10] = y; m[11] = z;
    }

    /** Rot = Rz * Ry * Rx */
    static void euler(float xr, float yr, float zr, float[] m) {
        float sx = (float) Math.sin(xr), cx = (float) Math.cos(xr);
        float sy = (float) Math.sin(yr), cy = (float) Math.cos(yr);
        float sz = (float) Math.sin(zr), cz = (float) Math.cos(zr);
        m[0] = cz * cy; m[1] = cz * sy * sx - sz * cx; m[2] = cz * sy * cx + sz * sx;
        m[3] = sz * cy; m[4] = sz * sy * sx + cz * cx; m[5] = sz * sy * cx - cz * sx;
        m[6] = -sy;     m[7] = cy * sx;               m[8] = cy * cx;
        m[9] = 0;       m[10] = 0;                     m[11] = 0;
    }

    /** Rotation of {@code angle} radians around the unit axis (kx,ky,kz). */
    static void axisAngle(float kx, float ky, float kz, float angle, float[] m) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1f - c;
        m[0] = t * kx * kx + c;      m[1] = t * kx * ky - s * kz; m[2] = t * kx * kz + s * ky;
        m[3] = t * kx * ky + s * kz; m[4] = t * ky * ky + c;      m[5] = t * ky * kz - s * kx;
        m[6] = t * kx * kz - s * ky; m[7] = t * ky * kz + s * kx; m[8] = t * kz * kz + c;
        m[9] = 0; m[10] = 0; m[11] = 0;
    }

    /**
     * Classic torso transform:
     * T(pivotX,pivotY,pivotZ) · Rz(zRot) · Ry(yRot) · Rx(xRot) · T(-attachX,-attachY,-attachZ).
     */
    public static void classicTorsoMatrix(float pivotX, float pivotY, float pivotZ,
                                          float xRot, float yRot, float zRot,
                                          float attachX, float attachY, float attachZ, float[] out) {
        float[] r = new float[12], t = new float[12], a = new float[12];
        euler(xRot, yRot, zRot, r);
        translation(pivotX, pivotY, pivotZ, t);
        mul(t, r, a);
        translation(-attachX, -attachY, -attachZ, t);
        mul(a, t, out);
    }

    /**
     * Solve all joints from 36 Euler angles (x,y,z per bone, bone-major).
     */
    public void setJoints(float[] angles) {
        float[] r = new float[12], t = new float[12], local = new float[12];
        for (int b = 0; b < SlenderMesh.RIG; b++) {
            int p = mesh.parent[b];
            float px = mesh.pivot[b * 3], py = mesh.pivot[b * 3 + 1], pz = mesh.pivot[b * 3 + 2];
            // The local offset is pivot minus parent pivot, so the accumulated global translation
            // lands on the posed pivot.
            float dx = px, dy = py, dz = pz;
            if (p >= 0) { dx -= mesh.pivot[p * 3]; dy -= mesh.pivot[p * 3 + 1]; dz -= mesh.pivot[p * 3 + 2]; }
            euler(angles[b * 3], angles[b * 3 + 1], angles[b * 3 + 2], r);
            translation(dx, dy, dz, t);
            mul(t, r, local);                             // local = T(pivot - parent) · R
            if (p >= 0) mul(global[p], local, global[b]); else System.arraycopy(local, 0, global[b], 0, 12);
            translation(-px, -py, -pz, t);                // shift into bind space → skinning matrix
            mul(global[b], t, skin[b]);
        }
    }

    /** CPU-skin the body into outPos/outNrm (caller supplies buffers to avoid realloc). */
    public void skinBody(float[] outPos, float[] outNrm) {
        float[] p = mesh.pos, n = mesh.nrm, w = mesh.weight;
        byte[] b = mesh.bone;
        for (int v = 0; v < mesh.vertCount; v++) {
            float px = p[v*3], py = p[v*3+1], pz = p[v*3+2];
            float nx = n[v*3], ny = n[v*3+1], nz = n[v*3+2];
            float opx = 0, opy = 0, opz = 0, onx = 0, ony = 0, onz = 0;
            for (int k = 0; k < 4; k++) {
                float wk = w[v*4 + k];
                // Zero or negative weights are skipped. A vertex with none of them ends at the
                // origin with a zero normal.
                if (wk <= 0) continue;
                float[] m = skin[b[v*4 + k]];
                opx += wk * (m[0]*px + m[1]*py + m[2]*pz + m[9]);
                opy += wk * (m[3]*px + m[4]*py + m[5]*pz + m[10]);
                opz += wk * (m[6]*px + m[7]*py + m[8]*pz + m[11]);
                // Normals use only the rotation part, since translation does not apply to
                // directions.
                onx += wk * (m[0]*nx + m[1]*ny + m[2]*nz);
                ony += wk * (m[3]*nx + m[4]*ny + m[5]*nz);
                onz += wk * (m[6]*nx + m[7]*ny + m[8]*nz);
            }
            float len = (float) Math.sqrt(onx*onx + ony*ony + onz*onz);
            if (len > 1e-6f) { onx /= len; ony /= len; onz /= len; }
            outPos[v*3] = opx; outPos[v*3+1] = opy; outPos[v*3+2] = opz;
            outNrm[v*3] = onx; outNrm[v*3+1] = ony; outNrm[v*3+2] = onz;
        }
    }

    /**
     * These return the internal buffers, which the next poseTentacles call overwrites.
     */
    public boolean tentaclesVisible() { return tentVisible; }
    public float[] tentaclePos(int t) { return outPos[t]; }
    public float[] tentacleNormals(int t) { return outNrm[t]; }

    // ===== tentacle pose =====

    private static float clamp01(float v) { return v < 0 ? 0 : Math.min(v, 1); }

    /** Pose the tentacles attached to the body's torso skinning matrix. */
    public void poseTentacles(float amount, float age) {
        // skin[0] is the torso bone as of the last setJoints call.
        poseTentacles(amount, age, skin[0]);
    }

    /**
     * Pose and skin all tentacles from a single draw amount in [0,1].
     * Phase 1 (up to ~0.35) swings each tentacle from its rest direction toward a fixed
     * direction as it emerges; phase 2 fans it back out to the rest direction. The chain
     * grows from 10% to full length and sways with {@code age}.
     */
    public void poseTentacles(float amount, float age, float[] torso) {
        if (tent == null) { tentVisible = false; return; }
        // Below 0.02 nothing is posed, and the output buffers keep their previous contents.
        tentVisible = amount > 0.02f;
        if (!tentVisible) return;
        int J = tent.joints;

        final float SMOOTH = 0.35f;                          // phase 1 → 2 boundary
        float s = clamp01(amount);
        // For example, amount 0.5 gives tt 0.5, t1 = 1 and t2 = 0.15/0.65 ≈ 0.23.
        float tt = s * s * (3f - 2f * s);                    // smoothstep
        float t1 = clamp01(tt / SMOOTH);                     // phase 1: emerge
        float t2 = clamp01((tt - SMOOTH) / 0.65f);           // phase 2: fan-out

        // Chain length scale: grows from 10% to full size.
        float rT = clamp01(tt / 0.9f);
        // lengthScale is 0.1 at tt 0 and 1 from tt 0.9 on. For example, tt 0.45 gives rT 0.5 and
        // lengthScale 0.55.
        float lengthScale = 0.1f + 0.9f * rT * rT * (3f - 2f * rT);

        float[] a = new float[12], b = new float[12], c = new float[12], d = new float[12],
                trans = new float[12], g = new float[12];
        for (int ti = 0; ti < tent.count; ti++) {
            float[] jr = tent.joint[ti];
            float r0x = jr[0], r0y = jr[1], r0z = jr[2];     // root joint
            float dx = jr[3] - jr[0], dy = jr[4] - jr[1], dz = jr[5] - jr[2];
            float dL = (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
            dx /= dL; dy /= dL; dz /= dL;                    // rest growth direction F

            // Base rotation: F toward (0,-0.25,1), easing back to rest as the fan-out progresses.
            float mx = 0, my = -0.25f, mz = 1, ml = (float) Math.sqrt(mx*mx + my*my + mz*mz);
            mx /= ml; my /= ml; mz /= ml;
            // The rotation axis is F × M. When F and M are parallel the y axis is used instead,
            // with an angle of 0 or π.
            float raxX = dy*mz - dz*my, raxY = dz*mx - dx*mz, raxZ = dx*my - dy*mx;
            float axN = (float) Math.sqrt(raxX*raxX + raxY*raxY + raxZ*raxZ);
            float ca = Math.max(-1f, Math.min(1f, dx*mx + dy*my + dz*mz));
            float angR = (float) Math.acos(ca);
            if (axN < 1e-5f) { raxX = 0; raxY = 1; raxZ = 0; } else { raxX /= axN; raxY /= axN; raxZ /= axN; }
            float[] rBase = new float[12];
            axisAngle(raxX, raxY, raxZ, angR * (1f - t2) * t1, rBase);

            // sway frame: a1 = F × (-y), a2 = F × a1
            float wx = 0, wy = -1, wz = 0;
            float a1x = dy*wz - dz*wy, a1y = dz*wx - dx*wz, a1z = dx*wy - dy*wx;
            float a1N = (float) Math.sqrt(a1x*a1x + a1y*a1y + a1z*a1z);
            // a1 falls back to x when F is parallel to y. Because F and a1 are unit and
            // perpendicular, a2 is also unit, as axisAngle needs.
            if (a1N < 1e-4f) { a1x = 1; a1y = 0; a1z = 0; } else { a1x /= a1N; a1y /= a1N; a1z /= a1N; }
            float a2x = dy*a1z - dz*a1y, a2y = dz*a1x - dx*a1z, a2z = dx*a1y - dy*a1x;
            // The per-tentacle phase offset keeps the tentacles from swaying in unison.
            float ph = ti * 1.93f;

            // Root: torso · T(root) · rBase, shifted back into bind space.
            translation(r0x, r0y, r0z, trans);
            mul(torso, trans, a);
            mul(a, rBase, g);
            float[] store = tentSkin[ti];
            // Root matrix = torso · T(root) · rBase · T(-root), so rBase turns the tentacle about
            // its root joint.
            translation(-r0x, -r0y, -r0z, trans);
            mul(g, trans, a);
            System.arraycopy(a, 0, store, 0, 12);

            // Remaining joints: each is offset from its parent and rotated by the sway.
            float cx = r0x, cy = r0y, cz = r0z;
            for (int j = 1; j < J; j++) {
                // Joints are pulled toward the root by lengthScale, the same scale applied to the
                // vertices below, so skinning matches the shortened chain.
                float rx = r0x + lengthScale * (jr[j*3] - r0x);
                float ry = r0y + lengthScale * (jr[j*3+1] - r0y);
                float rz = r0z + lengthScale * (jr[j*3+2] - r0z);

                // Sway grows toward the tip and with tt. At j 1 and tt 1, amp ≈ 0.57, which keeps
                // the first sway angle within ±0.11 rad.
                float amp = (0.65f + 0.08f * j) * tt * 0.78f;
                float wave = (float) Math.sin(age * 0.065f - j * 0.55f + ph);
                float kr   = (float) Math.sin(age * 0.05f  - j * 0.48f + ph * 1.7f + 1.3f);
                axisAngle(a1x, a1y, a1z, 0.2f * amp * wave, b);
                axisAngle(a2x, a2y, a2z, 0.16f * amp * kr, c);
                mul(b, c, d);

                float ddx = rx - cx, ddy = ry - cy, ddz = rz - cz;  // offset from parent joint
                translation(ddx, ddy, ddz, trans);
                // g accumulates along the chain as parent · T(offset) · sway, so each joint's sway
                // bends every joint beyond it.
                mul(g, trans, a);
                mul(a, d, g);
                translation(-rx, -ry, -rz, trans);
                mul(g, trans, a);
                System.arraycopy(a, 0, store, j * 12, 12);

                cx = rx; cy = ry; cz = rz;
            }
        }

        // CPU-skin every tentacle vertex with the two joints around its spline position (along).
        for (int ti = 0; ti < tent.count; ti++) {
            float[] p = tent.pos[ti], n = tent.nrm[ti], w = tent.along[ti];
            float[] store = tentSkin[ti];
            float r0x = tent.joint[ti][0], r0y = tent.joint[ti][1], r0z = tent.joint[ti][2];
            for (int v = 0; v < tent.vertCount[ti]; v++) {
                float x = r0x + lengthScale * (p[v*3] - r0x), y = r0y + lengthScale * (p[v*3+1] - r0y), z = r0z + lengthScale * (p[v*3+2] - r0z);
                float nx = n[v*3], ny = n[v*3+1], nz = n[v*3+2];
                // along must lie in [0,1], and J must be at least 2. For example, with J 5, along
                // 0.6 gives f 2.4, which blends joints 2 and 3 at weights 0.6 and 0.4. Along 1
                // clamps j0 to 3 and puts full weight on joint 4.
                float f = w[v] * (J - 1);
                int j0 = Math.min((int) f, J - 2);
                float b1 = f - j0, b0 = 1f - b1;
                int o0 = j0*12, o1 = (j0+1)*12;
                float opx = 0, opy = 0, opz = 0, onx = 0, ony = 0, onz = 0;
                for (int k = 0; k < 2; k++) {
                    float wk = (k == 0 ? b0 : b1);
                    int o = (k == 0 ? o0 : o1);
                    opx += wk * (store[o]*x + store[o+1]*y + store[o+2]*z + store[o+9]);
                    opy += wk * (store[o+3]*x + store[o+4]*y + store[o+5]*z + store[o+10]);
                    opz += wk * (store[o+6]*x + store[o+7]*y + store[o+8]*z + store[o+11]);
                    onx += wk * (store[o]*nx + store[o+1]*ny + store[o+2]*nz);
                    ony += wk * (store[o+3]*nx + store[o+4]*ny + store[o+5]*nz);
                    onz += wk * (store[o+6]*nx + store[o+7]*ny + store[o+8]*nz);
                }
                float nl = (float) Math.sqrt(onx*onx + ony*ony + onz*onz);
                if (nl > 1e-6f) { onx /= nl; ony /= nl; onz /= nl; }
                outPos[ti][v*3] = opx; outPos[ti][v*3+1] = opy; outPos[ti][v*3+2] = opz;
                outNrm[ti][v*3] = onx; outNrm[ti][v*3+1] = ony; outNrm[ti][v*3+2] = onz;
            }
        }
    }
}
