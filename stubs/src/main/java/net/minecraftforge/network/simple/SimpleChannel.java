// Stand-in of Forge's simple channel: a message is encoded (leading VarInt id), decoded and handed to its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byId = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        if (byId.putIfAbsent(index, codec) != null) throw new IllegalStateException(name + ": message id " + index + " taken");
        byType.put(type, codec);
    }

    /** The only target is the stand-in's one client, whichever player it names. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException(name + ": unregistered message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(codec.id);
        codec.encoder.accept(message, buf);
        // Unlike Forge, which sends the bytes over the connection, this stub decodes the message
        // and runs its handler before send returns, on the caller's thread.
        receive(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        Codec<M> codec = (Codec<M>) byId.get(id);
        if (codec == null) throw new IllegalStateException(name + ": unknown message id " + id);
        // This stub's context carries no sender or direction, unlike Forge's.
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler.accept(codec.decoder.apply(buf), () -> context);
    }
}
