// Stand-in of Minecraft 1.19.2 (net.minecraft.client.resources.sounds): the common fields of a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected Sound f_119570_;
    protected final SoundSource f_119571_;
    protected final ResourceLocation f_119572_;
    protected float f_119573_ = 1, f_119574_ = 1;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { this(event.m_11660_(), source, random); }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        f_119572_ = location;
        f_119571_ = source;
    }

    @Override public ResourceLocation m_7904_() { return f_119572_; }
    /**
     * Returns the picked sound, or null for an unknown event; Minecraft returns the event's
     * weighted set instead and keeps an empty sound.
     */
    @Override public Sound m_6775_(SoundManager manager) { return f_119570_ = manager.standinResolve(f_119572_); }
    @Override public SoundSource m_8070_() { return f_119571_; }
    @Override public boolean m_7775_() { return f_119578_; }
    @Override public float m_7769_() { return f_119573_ * (f_119570_ == null ? 1 : f_119570_.m_235145_()); }
    @Override public double m_7772_() { return f_119575_; }
    @Override public double m_7780_() { return f_119576_; }
    @Override public double m_7778_() { return f_119577_; }
    @Override public String toString() { return "SoundInstance[" + f_119572_ + "]"; }
}
