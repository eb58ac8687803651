// Stand-in of Forge's physical side. The stand-in game is a client with its integrated server: Dist.CLIENT.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
