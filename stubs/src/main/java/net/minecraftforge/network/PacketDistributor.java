// Stand-in of Forge's packet targets: the ones the mods send to.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /** To the client of one player: the stand-in's single client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget();
    }

    public static final class PacketTarget {
        private PacketTarget() {}
    }
}
