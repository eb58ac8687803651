// Stand-in of Minecraft 1.19.2 (net.minecraft.tags): the block tags the mods ask about.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> f_13035_ = tag("leaves");
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld");
    public static final TagKey<Block> f_144266_ = tag("stone_ore_replaceables");
    public static final TagKey<Block> f_144267_ = tag("deepslate_ore_replaceables");
    public static final TagKey<Block> f_13090_ = tag("planks");

    /**
     * Only the name is kept; Minecraft's TagKey also holds its registry.
     */
    private static TagKey<Block> tag(String name) { return new TagKey<>(new ResourceLocation(name)); }
}
