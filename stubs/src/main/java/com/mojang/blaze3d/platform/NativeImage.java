// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.platform): pixels kept in memory.
package com.mojang.blaze3d.platform;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
    /**
     * Frees nothing in this stub, unlike Minecraft, which releases the image's native memory.
     */
    @Override public void close() {}
}
