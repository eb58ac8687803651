// Stand-in of Forge 43 (net.minecraftforge.client.event): only what the mods and the stand-in call.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
