// Stand-in of Minecraft 1.19.2 (net.minecraft.client): a named action bound to a key, held and clicked.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { key = InputConstants.Type.KEYSYM.m_84895_(keyCode); }

    public InputConstants.Key getKey() { return key; }
    public boolean m_90857_() { return isDown; }
    public void m_7249_(boolean down) { isDown = down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key went down (one more click) or up. */
    public void standinPress(boolean down) {
        m_7249_(down);
        if (down) clickCount++;
    }
}
