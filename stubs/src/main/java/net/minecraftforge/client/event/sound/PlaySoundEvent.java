// Stand-in of Forge 43 (net.minecraftforge.client.event.sound): fired before a sound plays; listeners may swap or drop it.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private final SoundInstance originalSound;
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) { originalSound = this.sound = sound; }

    public String getName() { return originalSound.m_7904_().m_135815_(); }
    public SoundInstance getSound() { return sound; }
    public void setSound(SoundInstance sound) { this.sound = sound; }
}
