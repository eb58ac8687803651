// Stand-in of Forge 43 (net.minecraftforge.client.gui.overlay): the game's own HUD layers, in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;
import standin.Out;

public enum VanillaGuiOverlay {
    VIGNETTE, SPYGLASS, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS, PLAYER_HEALTH, ARMOR_LEVEL,
    FOOD_LEVEL, AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, SLEEP_FADE, POTION_ICONS, DEBUG_TEXT,
    FPS_GRAPH, RECORD_OVERLAY, TITLE_TEXT, SUBTITLES, SCOREBOARD, CHAT_PANEL, PLAYER_LIST;

    private final NamedGuiOverlay type = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)),
        // Only the hotbar says it is drawn, so the output shows whether the ordinary interface is up.
        (gui, poseStack, partialTick, width, height) -> { if (name().equals("HOTBAR")) Out.frame("hud", "hotbar"); });

    public ResourceLocation id() { return type.id(); }
    public NamedGuiOverlay type() { return type; }
}
