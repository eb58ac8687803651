// Stand-in of Minecraft 1.19.2 (net.minecraft.sounds): sound categories, each with its own volume.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    public String m_12676_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
