// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer.texture): a texture filled from memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage image) { pixels = image; }
    public DynamicTexture(int width, int height, boolean calloc) { this(new NativeImage(width, height, calloc)); }

    public NativeImage m_117991_() { return pixels; }
    /**
     * Only counts the call here; Minecraft uploads the pixels to the GPU.
     */
    public void m_117985_() { uploads++; }
}
