// Stand-in of Forge 43 (net.minecraftforge.client.event): only what the mods and the stand-in call.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Adds overlays to the ordered list the GUI draws each frame; ids go in the registering mod's namespace. */
public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> overlays;
    private final String modId;

    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> overlays, String modId) {
        this.overlays = overlays;
        this.modId = modId;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) { overlays.add(new NamedGuiOverlay(new ResourceLocation(modId, id), overlay)); }
}
