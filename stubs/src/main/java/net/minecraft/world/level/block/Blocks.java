// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.block): the blocks of the flat world and those the mods name.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/**
 * Holds only the blocks listed here, each with a fixed solidity, light level, sound and tag set,
 * where the game registers hundreds more blocks.
 */
public final class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();
    /**
     * The blocks given these sets carry only two tags each, while the game's own blocks belong to
     * many more tags, so any other tag check returns false here.
     */
    private static final Set<TagKey<Block>> STONE = Set.of(BlockTags.f_13061_, BlockTags.f_144266_);
    private static final Set<TagKey<Block>> DEEP = Set.of(BlockTags.f_13061_, BlockTags.f_144267_);

    private Blocks() {}

    public static final Block f_50016_ = add("air", false, 0, "stone", Set.of());
    public static final Block CAVE_AIR = add("cave_air", false, 0, "stone", Set.of());
    public static final Block WATER = add("water", false, 0, "stone", Set.of());
    public static final Block f_50069_ = add("stone", true, 0, "stone", STONE);
    public static final Block f_50493_ = add("dirt", true, 0, "gravel", Set.of());
    public static final Block f_50440_ = add("grass_block", true, 0, "grass", Set.of());
    public static final Block f_50752_ = add("bedrock", true, 0, "stone", Set.of());
    public static final Block f_49994_ = add("gravel", true, 0, "gravel", Set.of());
    public static final Block f_49992_ = add("sand", true, 0, "sand", Set.of());
    public static final Block f_50705_ = add("oak_planks", true, 0, "wood", Set.of(BlockTags.f_13090_));
    public static final Block f_50050_ = add("oak_leaves", true, 0, "grass", Set.of(BlockTags.f_13035_));
    public static final Block f_50141_ = add("glowstone", true, 15, "glass", Set.of());
    public static final Block f_50081_ = add("torch", false, 14, "wood", Set.of());
    public static final Block f_50652_ = add("cobblestone", true, 0, "stone", Set.of());
    public static final Block f_50079_ = add("mossy_cobblestone", true, 0, "stone", Set.of());
    public static final Block f_50080_ = add("obsidian", true, 0, "stone", Set.of());
    public static final Block f_50137_ = add("basalt", true, 0, "basalt", Set.of());
    public static final Block f_50222_ = add("stone_bricks", true, 0, "stone", Set.of());
    public static final Block f_50353_ = add("coal_block", true, 0, "stone", Set.of());
    public static final Block f_50730_ = add("blackstone", true, 0, "stone", Set.of());
    public static final Block f_50745_ = add("polished_blackstone", true, 0, "stone", Set.of());
    public static final Block f_152496_ = add("tuff", true, 0, "tuff", DEEP);
    public static final Block f_152497_ = add("calcite", true, 0, "calcite", Set.of());
    public static final Block f_152537_ = add("dripstone_block", true, 0, "dripstone_block", Set.of());
    public static final Block f_152550_ = add("deepslate", true, 0, "deepslate", DEEP);
    public static final Block f_152551_ = add("cobbled_deepslate", true, 0, "deepslate", Set.of());
    public static final Block f_152555_ = add("polished_deepslate", true, 0, "polished_deepslate", Set.of());
    public static final Block f_152559_ = add("deepslate_tiles", true, 0, "deepslate_tiles", Set.of());
    public static final Block f_152589_ = add("deepslate_bricks", true, 0, "deepslate_bricks", Set.of());
    public static final Block f_152597_ = add("smooth_basalt", true, 0, "basalt", Set.of());

    private static Block add(String id, boolean solid, int light, String sound, Set<TagKey<Block>> tags) {
        Block b = new Block(id, solid, light, sound, tags);
        BY_ID.put(b.standinId(), b);
        return b;
    }

    /** Stand-in lookup for the /setblock and /fill commands and for saved worlds; null when unknown. */
    public static Block standinById(ResourceLocation id) { return BY_ID.get(id); }
}
