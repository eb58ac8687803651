// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.block): a block kind with one state.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each Block here has exactly one BlockState, made in its constructor, where the game's blocks can
 * have many states.
 */
public class Block {
    private final ResourceLocation id;
    final boolean solid;
    final int light;
    final SoundType sound;
    final Set<TagKey<Block>> tags;
    private final BlockState state;

    Block(String id, boolean solid, int light, String sound, Set<TagKey<Block>> tags) {
        this.id = new ResourceLocation(id);
        this.solid = solid;
        this.light = light;
        this.sound = new SoundType(sound);
        this.tags = tags;
        this.state = new BlockState(this);
    }

    public BlockState m_49966_() { return state; }
    public ResourceLocation standinId() { return id; }
    public boolean standinSolid() { return solid; }
    public int standinLight() { return light; }
    public SoundType standinSound() { return sound; }
    public boolean standinIn(TagKey<Block> tag) { return tags.contains(tag); }

    @Override public String toString() { return "Block{" + id + "}"; }
}
