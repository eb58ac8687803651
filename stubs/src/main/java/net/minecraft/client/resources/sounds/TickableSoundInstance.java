// Stand-in of Minecraft 1.19.2 (net.minecraft.client.resources.sounds): a sound ticked while it plays.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();
    void m_7788_();
}
