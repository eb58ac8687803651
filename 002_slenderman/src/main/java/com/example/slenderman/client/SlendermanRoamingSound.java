package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.example.slenderman.SlendermanMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;

/** His looping sound, following him until he is removed; and his scream. */
public class SlendermanRoamingSound extends AbstractTickableSoundInstance {
    /** The scream plays in this source, which the death sequence's silence spares. */
    public static final SoundSource SCREAM_SOURCE = SoundSource.HOSTILE;
    /** The scream last played. */
    public static SoundInstance lastScream;

    private final SlendermanEntity slender;

    private SlendermanRoamingSound(SlendermanEntity slender) {
        super(SlendermanMod.ROAMING.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.slender = slender;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        m_7788_();
    }

    @Override
    public void m_7788_() {
        if (slender.m_213877_()) { m_119609_(); return; }
        this.f_119575_ = slender.m_20185_();
        this.f_119576_ = slender.m_20186_();
        this.f_119577_ = slender.m_20189_();
    }

    /** His client tick: the loop starts again when it is missing or no longer playing. */
    public static void tick(SlendermanEntity slender) {
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        if (slender.roamingSound != null && sounds.m_120403_(slender.roamingSound)) return;
        slender.roamingSound = new SlendermanRoamingSound(slender);
        sounds.m_120367_(slender.roamingSound);
    }

    /** Played when his death phase turns to 1: heard at full, wherever he stands. */
    public static void scream() {
        lastScream = new SimpleSoundInstance(SlendermanMod.SCREAM.get().m_11660_(), SCREAM_SOURCE, 1.0f, 1.0f,
                SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
        Minecraft.m_91087_().m_91106_().m_120367_(lastScream);
    }
}
