// Stand-in of Forge 43 (net.minecraftforge.client.gui.overlay): the HUD pass, overlay by overlay.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends GuiComponent {
    /** Vanilla overlays first, then the ones the mods registered where they asked. */
    public static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();
    static {
        for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) OVERLAYS.add(o.type());
    }
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }

    public void m_93030_(PoseStack poseStack, float partialTick) {
        Window window = minecraft.m_91268_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, poseStack, partialTick))) return;
        for (NamedGuiOverlay o : OVERLAYS) {
            // Forge also posts a Post event after each overlay it draws, but this stub posts only
            // the Pre event.
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(poseStack, o))) continue;
            o.overlay().render(this, poseStack, partialTick, window.m_85445_(), window.m_85446_());
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, poseStack, partialTick));
    }
}
