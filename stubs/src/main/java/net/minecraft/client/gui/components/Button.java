// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.components): a clickable labelled box.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

public class Button extends GuiComponent {
    public int f_93620_, f_93621_;
    protected int f_93618_, f_93619_;
    public boolean f_93623_ = true, f_93624_ = true;
    private final Component message;
    protected final OnPress f_93717_;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        f_93620_ = x; f_93621_ = y; f_93618_ = width; f_93619_ = height;
        this.message = message;
        f_93717_ = onPress;
    }

    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        // A flat grey fill stands in for the game's textured button.
        m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF6F6F6F);
        m_93215_(pose, Minecraft.m_91087_().f_91062_, message, f_93620_ + f_93618_ / 2, f_93621_ + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    public boolean m_6375_(double x, double y, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || x < f_93620_ || y < f_93621_ || x >= f_93620_ + f_93618_ || y >= f_93621_ + f_93619_) return false;
        // The game plays a click sound before pressing; this does not.
        f_93717_.m_93750_(this);
        return true;
    }

    public interface OnPress {
        void m_93750_(Button button);
    }
}
