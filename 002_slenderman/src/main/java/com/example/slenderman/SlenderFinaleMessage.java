/*
 * Carries one of two server-to-client finale notices: a stage change with its stage number and an
 * entity id, or a flash with both fields zero. Encode and decode move the three ints over the
 * wire, and handle dispatches the result to the client-side finale code.
 */
package com.example.slenderman;

import com.example.slenderman.client.FinaleClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер→клиент: смена стадии финала или вспышка перехода между рамами. */
public class SlenderFinaleMessage {
    public static final int TYPE_STAGE = 1; // смена стадии: stage int, entityId int
    public static final int TYPE_FLASH = 2; // короткая вспышка перехода

    private final int type;
    private final int stage;
    private final int entityId;

    public SlenderFinaleMessage(int type, int stage, int entityId) {
        this.type = type; this.stage = stage; this.entityId = entityId;
    }

    /**
     * Writes the fields in the order type, stage, entityId, and decode reads them back in that
     * same order, so the two must change together.
     */
    public static void encode(SlenderFinaleMessage m, FriendlyByteBuf buf) {
        buf.m_130130_(m.type);
        buf.m_130130_(m.stage);
        buf.m_130130_(m.entityId);
    }

    public static SlenderFinaleMessage decode(FriendlyByteBuf buf) {
        return new SlenderFinaleMessage(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SlenderFinaleMessage m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Only TYPE_STAGE is checked, so any other type value is handled as a flash.
            if (m.type == TYPE_STAGE) {
                FinaleClient.onStage(m.stage, m.entityId);
            } else {
                FinaleClient.onFlash();
            }
        }));
        // Marks the packet handled right away, even though the dispatch itself runs later as
        // queued work and only on the client side.
        ctx.get().setPacketHandled(true);
    }
}
