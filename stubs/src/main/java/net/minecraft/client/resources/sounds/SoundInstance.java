// Stand-in of Minecraft 1.19.2 (net.minecraft.client.resources.sounds): a sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation m_7904_();
    /** Resolves the event through the sound manager; null when the event is unknown. */
    Sound m_6775_(SoundManager manager);
    SoundSource m_8070_();
    boolean m_7775_();
    float m_7769_();
    double m_7772_();
    double m_7780_();
    double m_7778_();

    default boolean m_7784_() { return false; }
    default boolean m_7767_() { return true; }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    enum Attenuation { NONE, LINEAR }
}
