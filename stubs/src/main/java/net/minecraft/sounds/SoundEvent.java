// Stand-in of Minecraft 1.19.2 (net.minecraft.sounds): a sound event names its sounds.json entry.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    public ResourceLocation m_11660_() { return location; }
    @Override public String toString() { return location.toString(); }
}
