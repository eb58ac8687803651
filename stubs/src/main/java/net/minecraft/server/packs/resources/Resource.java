// Stand-in of Minecraft 1.19.2 (net.minecraft.server.packs.resources): one asset file on the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String path;

    Resource(String path) { this.path = path; }

    public InputStream m_215507_() throws IOException {
        // Reads the classpath, not resource packs as Minecraft.
        InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IOException("missing resource " + path);
        return in;
    }
}
