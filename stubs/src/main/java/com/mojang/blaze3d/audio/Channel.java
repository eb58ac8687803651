// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.audio): one playing sound's (OpenAL) source id.
package com.mojang.blaze3d.audio;

public class Channel {
    private static int nextSource = 1;
    private final int source;

    public Channel() { source = nextSource++; }
}
