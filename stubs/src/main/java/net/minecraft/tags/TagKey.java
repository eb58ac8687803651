// Stand-in of Minecraft 1.19.2 (net.minecraft.tags): the name of a tag; blocks list the tags they are in.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation f_203868_) {
    public ResourceLocation f_203868_() { return f_203868_; }
}
