package com.example.slendercam.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

 /** The sounds of the dream: a looping wind and one-shot foley sounds. */
 final class WakeSounds {
    private WakeSounds() {}

    /** Resource namespace of the dream sounds. */
    static final String NS = "slendercamwake";

    // the wind loop that is playing, if any
    private static WindLoop wind;

    // starts the wind loop, fading out any previous one
    static void startWind(float volume) {
        // Only one loop is referenced at a time. The old one keeps ticking until its fade
        // finishes.
        stopWind();
        wind = new WindLoop(volume);
        Minecraft.m_91087_().m_91106_().m_120367_(wind);
    }

    // fades out the current wind loop
    static void stopWind() {
        if (wind != null) wind.fadeOut();
        // Dropped at once, so a second stopWind does nothing to the loop that is still fading.
        wind = null;
    }

    /** Plays a one-shot sound from the dream namespace at full volume and normal pitch */
    static void playFoley(String name) {
        // No reference is kept, so stopWind never touches one-shot sounds.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                new SoundEvent(new ResourceLocation(NS, name)), 1.0f, 1.0f));
    }

    /**
     * Looping, non-positional wind on the master channel that fades out
     * over four ticks once told to.
     */
    private static final class WindLoop extends AbstractTickableSoundInstance {
        private final float full;
        private boolean fading;

        WindLoop(float volume) {
            super(new SoundEvent(new ResourceLocation(NS, "wake_wind")), SoundSource.MASTER,
                    SoundInstance.m_235150_());
            // Kept as the start volume so the fade step stays constant while the current volume
            // drops.
            this.full = volume;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = Attenuation.NONE;
            this.f_119575_ = 0.0;
            this.f_119576_ = 0.0;
            this.f_119577_ = 0.0;
            this.f_119573_ = volume;
        }

       // starts the fade; the loop stops once silent
         void fadeOut() {
            this.fading = true;
        }

        @Override
        // while fading, each tick takes off a quarter of the full volume
        public void m_7788_() {
            if (this.fading) {
                // For example, full 0.8 steps down 0.2 per tick through 0.6, 0.4 and 0.2, reaching
                // 0 on the fourth tick. A full volume of 0 stops on the first fading tick.
                this.f_119573_ -= this.full / 4f;
                if (this.f_119573_ <= 0f) {
                    this.f_119573_ = 0f;
                    m_119609_(); // silent now, stop the loop
                }
            }
        }
    }
}
