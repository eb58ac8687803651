// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity): what moves an entity.
package net.minecraft.world.entity;

public enum MoverType { SELF }
