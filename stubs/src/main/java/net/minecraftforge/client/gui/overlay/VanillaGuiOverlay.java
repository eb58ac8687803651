// Stand-in of Forge 43 (net.minecraftforge.client.gui.overlay): the game's own HUD layers, in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;
import standin.Out;

public enum VanillaGuiOverlay {
    VIGNETTE, HOTBAR;

    private final NamedGuiOverlay type = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)),
        // Only the hotbar says it is drawn, so the output shows whether the ordinary interface is up.
        (gui, poseStack, partialTick, width, height) -> { if (name().equals("HOTBAR")) Out.frame("hud", "hotbar"); });

    public ResourceLocation id() { return type.id(); }
    public NamedGuiOverlay type() { return type; }
}
