// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.platform): GL state kept, nothing drawn.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class GlStateManager {
    /** Framebuffer bound per target (GL_FRAMEBUFFER 36160, GL_READ 36008, GL_DRAW 36009). */
    public static final Map<Integer, Integer> BOUND = new HashMap<>();

    public static void m_84486_(int target, int framebuffer) {
        if (target == 36160) { BOUND.put(36008, framebuffer); BOUND.put(36009, framebuffer); }
        else BOUND.put(target, framebuffer);
    }

    public enum SourceFactor { ONE, SRC_ALPHA }

    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA }
}
