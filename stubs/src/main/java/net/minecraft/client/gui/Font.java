// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui): measures text (6 px a character) and reports what it draws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import standin.Out;

public class Font {
    public int m_92895_(String text) { return text == null ? 0 : 6 * text.length(); }
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) { return draw(text.getString(), x); }
    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) { return draw(text.getString(), x); }

    /**
     * Pose, y and color are ignored; the text is only logged as a hud line, never rendered.
     */
    private int draw(String text, float x) {
        if (text != null && !text.isBlank()) Out.frame("hud", text);
        return (int) x + m_92895_(text);
    }
}
