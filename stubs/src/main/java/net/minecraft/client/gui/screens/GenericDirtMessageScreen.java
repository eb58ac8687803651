// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.screens): a one-line message such as "Saving world".
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public class GenericDirtMessageScreen extends Screen {
    public GenericDirtMessageScreen(Component message) { super(message); }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // No dirt background is drawn, unlike the game.
        m_93215_(pose, f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_6913_() { return false; }
}
