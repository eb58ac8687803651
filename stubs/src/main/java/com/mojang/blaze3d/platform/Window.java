// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.platform): a fixed 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width = 854, height = 480;
    private final double guiScale = 2;

    public long m_85439_() { return 1L; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
    public double m_85449_() { return guiScale; }
}
