// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level): anything that names an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
