// Stand-in of Minecraft 1.19.2 (net.minecraft.client.sounds): keeps the playing sounds, ticks them and ends them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import standin.Out;

public class SoundEngine {
    /** Ticks a sound that does not loop plays before it ends (the stand-in does not know the clip lengths). */
    public static final int ONE_SHOT_TICKS = 40;
    private final SoundManager soundManager;
    private final Options options;
    private final ChannelAccess channelAccess = new ChannelAccess();
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();
    private final Map<SoundInstance, Integer> playedTicks = new HashMap<>();
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    private final Map<SoundSource, Float> gains = new EnumMap<>(SoundSource.class);
    private boolean paused;

    public SoundEngine(SoundManager soundManager, Options options) {
        this.soundManager = soundManager;
        this.options = options;
    }

    public void m_120312_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        sound = event.getSound();
        if (sound == null || !sound.m_7767_() || instanceToChannel.containsKey(sound)) return;
        ResourceLocation id = sound.m_7904_();
        if (sound.m_6775_(soundManager) == null) {
            Out.once("sound?", id.toString());
            return;
        }
        float volume = sound.m_7769_() * (sound.m_8070_() == SoundSource.MASTER ? 1 : gain(sound.m_8070_()));
        if (volume <= 0 && !sound.m_7784_()) return;
        // A channel is always handed out here; Minecraft can run out of channels and then drops
        // the sound.
        instanceToChannel.put(sound, channelAccess.m_120128_());
        playedTicks.put(sound, 0);
        if (sound instanceof TickableSoundInstance t) tickingSounds.add(t);
        // No audio is loaded or played here; the sound is only recorded as playing, while
        // Minecraft streams or buffers its file onto the channel.
        Out.event("sound+", id.toString());
    }

    public float gain(SoundSource source) { return gains.getOrDefault(source, options.m_92147_(source)); }

    public void m_120274_(SoundInstance sound) {
        if (instanceToChannel.remove(sound) == null) return;
        playedTicks.remove(sound);
        tickingSounds.remove(sound);
        Out.event("sound-", sound.m_7904_().toString());
    }

    public void m_120299_(ResourceLocation id, SoundSource source) {
        for (SoundInstance s : new ArrayList<>(instanceToChannel.keySet()))
            if ((id == null || id.equals(s.m_7904_())) && (source == null || source == s.m_8070_())) m_120274_(s);
    }

    public boolean m_120305_(SoundInstance sound) { return instanceToChannel.containsKey(sound); }
    public void m_120261_(SoundSource source, float gain) { gains.put(source, gain); }
    public void m_120264_() { paused = true; }
    public void m_120267_() { paused = false; }

    /** One client tick: tickable sounds tick, stopped and finished ones end. Nothing moves while paused. */
    public void m_120302_(boolean gamePaused) {
        if (gamePaused || paused) return;
        for (TickableSoundInstance t : new ArrayList<>(tickingSounds)) {
            if (!instanceToChannel.containsKey(t)) continue;
            if (t.m_7767_()) t.m_7788_();
            // Unlike Minecraft, a tickable sound that keeps playing gets no new volume, pitch or
            // position pushed to its channel here.
            if (t.m_7801_() || !t.m_7767_()) m_120274_(t);
        }
        for (SoundInstance s : new ArrayList<>(playedTicks.keySet()))
            if (!s.m_7775_() && playedTicks.merge(s, 1, Integer::sum) > ONE_SHOT_TICKS) m_120274_(s);
    }
}
