// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity): only what the mods call.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
