// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer.texture): registered textures; reports missing ones.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.StandinJson;
import net.minecraft.resources.ResourceLocation;
import standin.Out;

public class TextureManager {
    private static final Map<ResourceLocation, AbstractTexture> REGISTERED = new HashMap<>();
    private final Map<String, Integer> prefixes = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = prefixes.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        REGISTERED.put(id, texture);
        return id;
    }

    /** A texture bound or drawn: reported once when neither registered nor held by a resource. */
    public static void standinCheck(ResourceLocation id) {
        if (id != null && !REGISTERED.containsKey(id) && StandinJson.asset(id) == null) Out.once("texture?", id.toString());
    }
}
