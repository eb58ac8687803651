// Stand-in of Minecraft 1.19.2 (net.minecraft.world): only what the mods call.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
