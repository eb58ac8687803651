// Stand-in of Minecraft 1.19.2 (net.minecraft.world.food): the player's food level.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
}
