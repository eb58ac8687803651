// Stand-in of Minecraft 1.19.2 (net.minecraft.server.network): the player's connection (teleports go through it).
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) { f_9743_ = player; }

    /** Moves the player (loading the chunks around it); its client takes the new position and rotation. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        f_9743_.m_7678_(x, y, z, yaw, pitch);
        f_9743_.standinMoved = true;
        f_9743_.m_9236_().standinUpdateChunks();
    }
}
