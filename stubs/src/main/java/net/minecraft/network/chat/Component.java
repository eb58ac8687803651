// Stand-in of Minecraft 1.19.2 (net.minecraft.network.chat): text shown to the player.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** Resolved through the assets' lang/en_us.json when read; an unknown key reads as itself. */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
