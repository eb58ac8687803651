/*
 * Carries a page count and a pickup flag from server to client, where the count is shown on the
 * page HUD for pickups and always passed to the page audio.
 */
package com.example.slenderman;

import com.example.slenderman.client.PageAudio;
import com.example.slenderman.client.PageHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client its page count and whether it changed by a pickup. A pickup shows the page
 * HUD; the page audio is updated either way.
 */
public class PagesCollectedMessage {

    private final int count;
    private final boolean pickup;

    public PagesCollectedMessage(int count) {
        // The one-argument form counts as a pickup, so the client also shows the HUD.
        this(count, true);
    }

    public PagesCollectedMessage(int count, boolean pickup) {
        this.count = count;
        this.pickup = pickup;
    }

    public static void encode(PagesCollectedMessage message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.count);
        buffer.writeBoolean(message.pickup);
    }

    /**
     * Reads the count and then the flag, the same order encode writes them; changing one side
     * alone misreads the buffer.
     */
    public static PagesCollectedMessage decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        boolean pickup = buffer.readBoolean();
        return new PagesCollectedMessage(count, pickup);
    }

    public static void handle(PagesCollectedMessage message, Supplier<NetworkEvent.Context> context) {
        // Queued onto the main thread and run only on the client, where the HUD and audio classes
        // live.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (message.pickup) PageHud.show(message.count);
            PageAudio.onPages(message.count, message.pickup);
        }));
        // Marked handled at once; the queued work runs later.
        context.get().setPacketHandled(true);
    }
}
