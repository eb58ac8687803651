// Stand-in of Minecraft 1.19.2 (net.minecraft.network.chat): a text style (only the font is kept).
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public class Style {
    public static final Style f_131099_ = new Style(null);
    private final ResourceLocation font;

    private Style(ResourceLocation font) { this.font = font; }

    public Style m_131150_(ResourceLocation font) { return new Style(font); }
    public ResourceLocation m_131192_() { return font == null ? new ResourceLocation("default") : font; }
}
