// Stand-in of Forge 43 (net.minecraftforge.client.event): only what the mods and the stand-in call.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiOverlayEvent extends Event {
    private final PoseStack poseStack;
    private final NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(PoseStack poseStack, NamedGuiOverlay overlay) {
        this.poseStack = poseStack;
        this.overlay = overlay;
    }

    public PoseStack getPoseStack() { return poseStack; }
    public NamedGuiOverlay getOverlay() { return overlay; }

    /** Before one overlay is drawn; cancelling skips that overlay. */
    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(PoseStack poseStack, NamedGuiOverlay overlay) { super(poseStack, overlay); }
    }
}
