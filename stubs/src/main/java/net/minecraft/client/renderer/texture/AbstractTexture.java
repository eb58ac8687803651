// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer.texture): a texture object's filter state.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    protected boolean f_117951_, f_117952_;

    public void m_117960_(boolean blur, boolean mipmap) { f_117951_ = blur; f_117952_ = mipmap; }
}
