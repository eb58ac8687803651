// Stand-in of Minecraft 1.19.2 (net.minecraft.network.chat): a text style (nothing of it is kept).
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public class Style {
    public static final Style f_131099_ = new Style();

    private Style() {}

    public Style m_131150_(ResourceLocation font) { return new Style(); }
}
