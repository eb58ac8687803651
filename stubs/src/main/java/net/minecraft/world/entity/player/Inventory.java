// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity.player): the player's slots; the selected one is the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;

    /**
     * The game returns EMPTY when the selected slot is outside the hotbar (0 to 8).
     */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /** Saves every non-empty slot under its number (offhand is slot 150). */
    public CompoundTag standinSave() {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < 36; i++) if (!f_35974_.get(i).m_41619_()) tag.m_128365_("" + i, f_35974_.get(i).m_41739_(new CompoundTag()));
        if (!f_35976_.get(0).m_41619_()) tag.m_128365_("150", f_35976_.get(0).m_41739_(new CompoundTag()));
        tag.m_128405_("Selected", f_35977_);
        return tag;
    }

    public void standinLoad(CompoundTag tag) {
        for (int i = 0; i < 36; i++) f_35974_.set(i, ItemStack.m_41712_(tag.m_128469_("" + i)));
        f_35976_.set(0, ItemStack.m_41712_(tag.m_128469_("150")));
        f_35977_ = tag.m_128451_("Selected");
    }
}
