// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level): the game modes.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String m_46405_() { return name().toLowerCase(Locale.ROOT); }

    /** "Survival Mode" ... as the game's feedback names it. */
    public String standinLongName() { return name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT) + " Mode"; }
}
