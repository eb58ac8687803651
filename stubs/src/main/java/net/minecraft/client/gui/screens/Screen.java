// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.screens): a screen with buttons, sized by the GUI.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen extends GuiComponent {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        buttons.clear();
        m_7856_();
    }

    protected void m_7856_() {}
    protected <T extends Button> T m_142416_(T button) { buttons.add(button); return button; }
    public void m_86600_() {}

    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (Button b : buttons) b.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double x, double y, int button) {
        for (Button b : new ArrayList<>(buttons)) if (b.m_6375_(x, y, button)) return true;
        return false;
    }

    public boolean m_6913_() { return true; }
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public void m_7861_() {}

    /** Leaves the world and goes to the title screen, as the menus' quit buttons do. */
    protected void standinQuitToTitle() {
        if (f_96541_.f_91073_ != null) f_96541_.f_91073_.m_7462_();
        f_96541_.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
        f_96541_.m_91152_(new TitleScreen());
    }
}
