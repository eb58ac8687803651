// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.vertex): a named vertex layout.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(List<String> elements) { this.elements = elements; }

    @Override public String toString() { return "VertexFormat" + elements; }

    public enum Mode { TRIANGLES, TRIANGLE_FAN, QUADS }
}
