// Stand-in of Minecraft 1.19.2 (net.minecraft.client.resources.sounds): one sound file named by sounds.json.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    private final ResourceLocation location;
    private final float volume;

    public Sound(String name, float volume) {
        location = new ResourceLocation(name);
        this.volume = volume;
    }

    public ResourceLocation m_119790_() { return new ResourceLocation(location.m_135827_(), "sounds/" + location.m_135815_() + ".ogg"); }
    /**
     * A fixed float here; Minecraft returns a sampled value.
     */
    public float m_235145_() { return volume; }
}
