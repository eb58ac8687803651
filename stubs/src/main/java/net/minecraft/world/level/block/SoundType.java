// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.block): the sounds of a block ("block.NAME.step" ...).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    private final String name;

    public SoundType(String name) { this.name = name; }

    private SoundEvent of(String what) { return new SoundEvent(new ResourceLocation("block." + name + "." + what)); }
    public SoundEvent m_56776_() { return of("step"); }
    /**
     * Always 1.0 here; the game's sound types set their own.
     */
    public float m_56773_() { return 1.0f; }
    public float m_56774_() { return 1.0f; }
}
