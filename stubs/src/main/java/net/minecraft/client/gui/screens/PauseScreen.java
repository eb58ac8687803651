// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.screens): the game menu that pauses the game.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237113_(showPauseMenu ? "Game Menu" : "Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void m_7856_() {
        // Only the game's first and last buttons; advancements, statistics, options and the rest
        // are absent.
        if (!showPauseMenu) return;
        m_142416_(new Button(f_96543_ / 2 - 102, f_96544_ / 4 + 8, 204, 20, Component.m_237113_("Back to Game"), b -> f_96541_.m_91152_(null)));
        m_142416_(new Button(f_96543_ / 2 - 102, f_96544_ / 4 + 104, 204, 20, Component.m_237113_("Save and Quit to Title"), b -> standinQuitToTitle()));
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93215_(pose, f_96547_, f_96539_, f_96543_ / 2, showPauseMenu ? 40 : 10, 0xFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }
}
