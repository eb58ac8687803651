// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity.player): what the player may do (set by game mode).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35934_, f_35935_, f_35936_, f_35937_, f_35938_ = true;

    /**
     * The game nests these under "abilities" itself and also saves the fly and walk speeds.
     */
    public void m_35945_(CompoundTag tag) {
        tag.m_128379_("invulnerable", f_35934_);
        tag.m_128379_("flying", f_35935_);
        tag.m_128379_("mayfly", f_35936_);
        tag.m_128379_("instabuild", f_35937_);
        tag.m_128379_("mayBuild", f_35938_);
    }

    public void m_35950_(CompoundTag tag) {
        f_35934_ = tag.m_128471_("invulnerable");
        f_35935_ = tag.m_128471_("flying");
        f_35936_ = tag.m_128471_("mayfly");
        f_35937_ = tag.m_128471_("instabuild");
        f_35938_ = tag.m_128471_("mayBuild");
    }
}
