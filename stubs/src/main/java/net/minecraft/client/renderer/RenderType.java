// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer): a named draw setup with its texture.
package net.minecraft.client.renderer;

import java.util.Objects;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    private static RenderType entity(String name, ResourceLocation texture) {
        TextureManager.standinCheck(texture);
        return new RenderType(name, texture);
    }

    public static RenderType m_110458_(ResourceLocation t) { return entity("entity_cutout_no_cull", t); }
    public static RenderType m_110473_(ResourceLocation t) { return entity("entity_translucent", t); }

    /**
     * Types match by name and texture; the game instead hands out one cached instance per texture.
     */
    @Override public boolean equals(Object o) { return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture); }
    @Override public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }
    @Override public String toString() { return name + "[" + texture + "]"; }
}
