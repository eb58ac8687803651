// Stand-in of Minecraft 1.19.2 (net.minecraft.network.protocol): a network packet for a listener type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
