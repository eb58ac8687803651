// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.vertex): "draws" a finished buffer by keeping it as the last draw.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static BufferBuilder.RenderedBuffer last;
    public static int draws;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        last = buffer;
        draws++;
    }
}
