// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.screens): the title screen (no world open).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Title Screen")); }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
