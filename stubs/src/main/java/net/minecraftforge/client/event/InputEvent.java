// Stand-in of Forge 43 (net.minecraftforge.client.event): only what the mods and the stand-in call.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** The mouse wheel turns; cancelling keeps the hotbar slot (the stand-in has no wheel input). */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {}

    /** The use or attack key acts in the world; cancelling stops the action. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {}
}
