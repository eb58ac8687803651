/*
 * Looping ambient sound placed at the listener with no attenuation, whose f_119573_ level moves by
 * step on each m_7788_ call: up toward 1 while fading in, then, after fadeOut, down to 0, where it
 * stops itself.
 */
package com.example.slenderman.client;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** One looping page-group ambient with optional fade-in and fade-out. */
public class PageAmbientLoop extends AbstractTickableSoundInstance {

    private float step;
    private boolean fadingOut;

    public PageAmbientLoop(SoundEvent event, int fadeInTicks) {
        super(event, SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = true;     // relative: pinned to the listener
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119575_ = 0; this.f_119576_ = 0; this.f_119577_ = 0; // x/y/z
        this.f_119573_ = fadeInTicks > 0 ? 0.0f : 1.0f;
        // Math.max keeps zero or negative counts from dividing by zero; 20 ticks give a step of
        // 0.05 and reach 1 after 20 calls, while 0 starts at 1 directly.
        this.step = 1.0f / Math.max(1, fadeInTicks);
    }

    public void halt() { this.m_119609_(); }

    /** Start the terminal ramp; the sound stops itself when inaudible. */
    public void fadeOut(int fadeTicks) { fadingOut = true; this.step = 1.0f / Math.max(1, fadeTicks); }

    @Override
    public void m_7788_() {
        if (fadingOut) {
            this.f_119573_ -= step;
            // Clamped to 0 before stopping, so the level never goes negative.
            if (this.f_119573_ <= 0.0f) { this.f_119573_ = 0.0f; this.m_119609_(); }
        } else if (this.f_119573_ < 1.0f) {
            this.f_119573_ = Math.min(1.0f, this.f_119573_ + step);
        }
    }
}
