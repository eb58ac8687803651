// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer.texture): a texture object (its filter state is not kept).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    public void m_117960_(boolean blur, boolean mipmap) {}
}
