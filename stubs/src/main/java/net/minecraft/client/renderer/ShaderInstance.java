// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer): a core shader read from its json and programs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.StandinJson;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** A built-in shader of the game itself. */
    ShaderInstance() {}

    public ShaderInstance(ResourceManager resources, ResourceLocation id, VertexFormat format) throws IOException {
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ".json");
        if (!(StandinJson.read(file) instanceof Map<?, ?> json)) throw new FileNotFoundException(file.toString());
        for (String[] program : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            if (!(json.get(program[0]) instanceof String p)) throw new IOException("Shader " + file + " names no " + program[0] + " program");
            ResourceLocation pid = new ResourceLocation(p);
            ResourceLocation pfile = new ResourceLocation(pid.m_135827_(), "shaders/core/" + pid.m_135815_() + program[1]);
            // Programs are only checked to exist, never read or compiled as in the game.
            if (StandinJson.asset(pfile) == null) throw new FileNotFoundException(pfile.toString());
        }
        if (json.get("uniforms") instanceof List<?> list)
            for (Object o : list)
                if (o instanceof Map<?, ?> u && u.get("name") instanceof String n)
                    uniforms.put(n, new Uniform(u.get("count") instanceof Double c ? c.intValue() : 1));
    }

    public Uniform m_173356_(String uniform) { return uniforms.get(uniform); }
}
