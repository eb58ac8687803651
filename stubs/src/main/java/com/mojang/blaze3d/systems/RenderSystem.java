// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.systems): GL state calls that do nothing without a GL context.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * Every method here is empty except m_157456_, which only checks the texture; Minecraft's versions
 * set shader, colour and GL render state and bind textures.
 */
public final class RenderSystem {
    private RenderSystem() {}

    public static void m_157427_(Supplier<ShaderInstance> s) {}
    public static void m_157429_(float r, float g, float b, float a) {}
    public static void m_157453_(int unit, int textureId) {}
    /** Binding a texture no resource holds is reported. */
    public static void m_157456_(int unit, ResourceLocation texture) { TextureManager.standinCheck(texture); }

    public static void m_69478_() {}
    public static void m_69461_() {}
    public static void m_69453_() {}
    public static void m_69408_(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void m_69444_(boolean r, boolean g, boolean b, boolean a) {}
    public static void m_69456_(int func) {}
    public static void m_69458_(boolean mask) {}
    public static void m_69464_() {}
    public static void m_69481_() {}
    public static void m_69465_() {}
    public static void m_69482_() {}
}
