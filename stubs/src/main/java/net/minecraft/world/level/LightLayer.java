// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level): only what the mods call.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
