// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui): GUI drawing helpers (quads through the tesselator, text through Font).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;

public abstract class GuiComponent {
    /**
     * Corners are used as given; the game first swaps x1/x2 and y1/y2 when they are reversed.
     */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int argb) {
        Matrix4f m = pose.m_85850_().m_85861_();
        float a = (argb >>> 24) / 255f, r = (argb >> 16 & 255) / 255f, g = (argb >> 8 & 255) / 255f, b = (argb & 255) / 255f;
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_85982_(m, x1, y2, 0).m_85950_(r, g, b, a).m_5752_();
        buf.m_85982_(m, x2, y2, 0).m_85950_(r, g, b, a).m_5752_();
        buf.m_85982_(m, x2, y1, 0).m_85950_(r, g, b, a).m_5752_();
        buf.m_85982_(m, x1, y1, 0).m_85950_(r, g, b, a).m_5752_();
        Tesselator.m_85913_().m_85914_();
        RenderSystem.m_69461_();
    }

    /** Draws the region (u, v, uWidth, vHeight) of the bound texture into (x, y, width, height). */
    public static void m_93160_(PoseStack pose, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        Matrix4f m = pose.m_85850_().m_85861_();
        float u0 = u / texWidth, u1 = (u + uWidth) / texWidth, v0 = v / texHeight, v1 = (v + vHeight) / texHeight;
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buf.m_85982_(m, x, y + height, 0).m_7421_(u0, v1).m_5752_();
        buf.m_85982_(m, x + width, y + height, 0).m_7421_(u1, v1).m_5752_();
        buf.m_85982_(m, x + width, y, 0).m_7421_(u1, v0).m_5752_();
        buf.m_85982_(m, x, y, 0).m_7421_(u0, v0).m_5752_();
        Tesselator.m_85913_().m_85914_();
    }

    public static void m_93215_(PoseStack pose, Font font, Component text, int x, int y, int color) {
        font.m_92763_(pose, text, x - font.m_92852_(text) / 2f, y, color);
    }
}
