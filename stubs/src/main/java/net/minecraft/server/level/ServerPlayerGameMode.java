// Stand-in of Minecraft 1.19.2 (net.minecraft.server.level): the player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    GameType type = GameType.SURVIVAL;

    public GameType m_9290_() { return type; }
}
