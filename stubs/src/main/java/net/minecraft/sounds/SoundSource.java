// Stand-in of Minecraft 1.19.2 (net.minecraft.sounds): sound categories, each with its own volume.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, HOSTILE, PLAYERS, AMBIENT
}
