// Stand-in of Minecraft 1.19.2 (net.minecraft.client.sounds): plays sound instances, resolving events in sounds.json.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.minecraft.client.Options;
import net.minecraft.client.StandinJson;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final SoundEngine soundEngine;
    private final Map<String, Map<?, ?>> soundsJson = new HashMap<>();
    private final Random random = new Random();

    public SoundManager(Options options) { soundEngine = new SoundEngine(this, options); }

    public void m_120367_(SoundInstance sound) { soundEngine.m_120312_(sound); }
    public void m_120399_(SoundInstance sound) { soundEngine.m_120274_(sound); }
    public void m_120386_(ResourceLocation id, SoundSource source) { soundEngine.m_120299_(id, source); }
    public boolean m_120403_(SoundInstance sound) { return soundEngine.m_120305_(sound); }
    public void m_120405_() { soundEngine.m_120264_(); }
    public void m_120407_() { soundEngine.m_120267_(); }
    public void m_120389_(boolean gamePaused) { soundEngine.m_120302_(gamePaused); }
    public void m_120390_() { soundEngine.m_120299_(null, null); }

    public void m_120358_(SoundSource source, float volume) {
        if (source == SoundSource.MASTER && volume <= 0) m_120390_();
        soundEngine.m_120261_(source, volume);
    }

    /** The sound an event plays: one of its entries in assets/NS/sounds.json (the game's own events always resolve). */
    public Sound standinResolve(ResourceLocation event) {
        // Any id in the minecraft namespace resolves here, known or not, at volume 1; Minecraft
        // looks every event up in its loaded sound lists.
        if (event.m_135827_().equals("minecraft")) return new Sound(event.toString(), 1);
        Map<?, ?> json = soundsJson.computeIfAbsent(event.m_135827_(), ns -> {
            try {
                return StandinJson.read(new ResourceLocation(ns, "sounds.json")) instanceof Map<?, ?> m ? m : Map.of();
            } catch (IOException e) {
                System.err.println("[sounds] " + ns + ":sounds.json: " + e.getMessage());
                return Map.of();
            }
        });
        if (!(json.get(event.m_135815_()) instanceof Map<?, ?> def) || !(def.get("sounds") instanceof List<?> sounds) || sounds.isEmpty()) return null;
        // Entries are picked uniformly here, ignoring any "weight", unlike Minecraft's weighted
        // pick.
        Object pick = sounds.get(random.nextInt(sounds.size()));
        Map<?, ?> entry = pick instanceof Map<?, ?> m ? m : Map.of("name", String.valueOf(pick));
        String name = String.valueOf(entry.get("name"));
        if (!name.contains(":")) name = event.m_135827_() + ":" + name;
        if ("event".equals(entry.get("type"))) return standinResolve(new ResourceLocation(name));
        return new Sound(name, number(entry.get("volume")));
    }

    private static float number(Object o) { return o instanceof Double d ? d.floatValue() : 1; }
}
