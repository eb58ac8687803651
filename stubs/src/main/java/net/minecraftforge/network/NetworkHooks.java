// Stand-in of Forge's network hooks: the spawn packet of a mod entity (the stand-in client copies entities itself).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static Packet<?> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {};
    }
}
