// Stand-in of Minecraft 1.19.2 (net.minecraft.resources): a typed key such as a dimension's.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registry, ResourceLocation location) {
        // A null registry falls back to minecraft:root here; the game's version dereferences it.
        return new ResourceKey<>(registry == null ? new ResourceLocation("root") : registry.location, location);
    }

    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }
    @Override public int hashCode() { return registry.hashCode() * 31 + location.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
