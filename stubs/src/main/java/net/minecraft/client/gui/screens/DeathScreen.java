// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.screens): shown while the player is dead.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237113_(hardcore ? "Game Over!" : "You Died!"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    protected void m_7856_() {
        // Buttons work at once; the game keeps them disabled for the first 20 ticks.
        m_142416_(new Button(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20, Component.m_237113_(hardcore ? "Spectate World" : "Respawn"), b -> {
            f_96541_.f_91074_.m_7583_();
            f_96541_.m_91152_(null);
        }));
        // Quits at once; the game first asks for confirmation unless hardcore.
        m_142416_(new Button(f_96543_ / 2 - 100, f_96544_ / 4 + 96, 200, 20, Component.m_237113_("Title Screen"), b -> standinQuitToTitle()));
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93172_(pose, 0, 0, f_96543_, f_96544_, 0x60500000);
        m_93215_(pose, f_96547_, f_96539_, f_96543_ / 2, 30, 0xFFFFFF);
        if (causeOfDeath != null) m_93215_(pose, f_96547_, causeOfDeath, f_96543_ / 2, 85, 0xFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
