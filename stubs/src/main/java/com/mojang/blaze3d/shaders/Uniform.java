// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.shaders): a shader uniform keeping its values.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final float[] values;

    public Uniform(int count) { values = new float[Math.max(1, count)]; }

    private void set(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }
    public void m_7971_(float x, float y) { set(x, y); }
    public void m_5805_(float x, float y, float z, float w) { set(x, y, z, w); }
}
