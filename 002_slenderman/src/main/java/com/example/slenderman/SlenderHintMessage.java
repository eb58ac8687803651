/*
 * A packet with no content: encode writes nothing and decode returns a new instance. On receipt,
 * handle queues PageHud.showHint() to run only on the client and then marks the packet handled.
 */
package com.example.slenderman;

import com.example.slenderman.client.PageHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Tells the client to show the auto-watch hint line. It carries nothing. */
public class SlenderHintMessage {

    public static void encode(SlenderHintMessage message, FriendlyByteBuf buffer) {
    }

    public static SlenderHintMessage decode(FriendlyByteBuf buffer) {
        return new SlenderHintMessage();
    }

    public static void handle(SlenderHintMessage message, Supplier<NetworkEvent.Context> context) {
        // enqueueWork defers the call to the game thread, and DistExecutor runs it only on the
        // client dist, so a server never loads PageHud.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PageHud.showHint()));
        context.get().setPacketHandled(true);
    }
}
