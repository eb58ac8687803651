// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.vertex): the vertex layouts the mods name.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    /**
     * Formats in this stub carry element names only, with no types, sizes or offsets.
     */
    public static final VertexFormat f_85811_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("Position", "Color"));
    public static final VertexFormat f_85817_ = new VertexFormat(List.of("Position", "UV0"));
    public static final VertexFormat f_85818_ = new VertexFormat(List.of("Position", "Color", "UV0"));
}
