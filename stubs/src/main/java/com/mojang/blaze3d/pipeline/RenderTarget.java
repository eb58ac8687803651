// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.pipeline): a framebuffer that only keeps its state.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;
    public int f_83915_, f_83916_;
    public int f_83920_;
    private int colorTexture;

    protected RenderTarget(boolean useDepth) { f_83920_ = nextId++; colorTexture = nextId++; }

    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public void m_83936_(int mode) {}
    /**
     * setViewport is ignored here, unlike Minecraft, which then also sets the viewport.
     */
    public void m_83947_(boolean setViewport) { com.mojang.blaze3d.platform.GlStateManager.m_84486_(36160, f_83920_); }
    public int m_83975_() { return colorTexture; }
}
