/*
 * Creates the mod's one network channel and binds three message classes to it, each with its
 * encoder, decoder and handler. Other code sends through CHANNEL, so register must run before any
 * send. The version string must match exactly on both ends, or the connection is refused.
 */
package com.example.slenderman;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registers the mod's simple network channel and its messages. */
public final class SlenderNetwork {
    private static final String PROTOCOL = "1";

    /**
     * Client and server accept only the exact string "1" as the peer's version, and any other
     * version string fails the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("slenderman", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private SlenderNetwork() {
    }

    public static void register() {
        // Discriminators 0, 1 and 2 are written on the wire, so both sides must register the same
        // classes under the same numbers.
        CHANNEL.registerMessage(0, PagesCollectedMessage.class,
                PagesCollectedMessage::encode,
                PagesCollectedMessage::decode,
                PagesCollectedMessage::handle);
        CHANNEL.registerMessage(1, SlenderFinaleMessage.class,
                SlenderFinaleMessage::encode,
                SlenderFinaleMessage::decode,
                SlenderFinaleMessage::handle);
        CHANNEL.registerMessage(2, SlenderHintMessage.class,
                SlenderHintMessage::encode,
                SlenderHintMessage::decode,
                SlenderHintMessage::handle);
    }
}
