// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.dimension): only what the mods call.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_) {
    public static final DimensionType OVERWORLD = new DimensionType(true);
}
