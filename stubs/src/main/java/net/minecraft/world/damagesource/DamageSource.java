// Stand-in of Minecraft 1.19.2 (net.minecraft.world.damagesource): what hurt an entity, and who.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    public static final DamageSource f_19318_ = new DamageSource("generic");
    private final String msgId;
    private Entity entity;
    private boolean bypassInvul;

    public DamageSource(String msgId) { this.msgId = msgId; }

    public static DamageSource m_19344_(Player player) { return from("player", player); }

    private static DamageSource from(String id, Entity entity) {
        DamageSource s = new DamageSource(id);
        s.entity = entity;
        return s;
    }

    /** Marks the source as passing through invulnerability (creative mode, cancelled-damage windows). */
    public DamageSource m_19381_() { bypassInvul = true; return this; }
    public boolean m_19378_() { return bypassInvul; }
    public Entity m_7639_() { return entity; }

    /** "death.attack.ID" from the lang files, else a plain sentence. */
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + msgId;
        String name = victim.m_7755_().getString();
        Component text = entity == null ? Component.m_237110_(key, name) : Component.m_237110_(key, name, entity.m_7755_().getString());
        // With no translation the key itself comes back, so a plain sentence replaces it, while
        // Minecraft shows the untranslated key.
        if (!text.getString().equals(key)) return text;
        return Component.m_237113_(entity == null ? name + " died" : name + " was slain by " + entity.m_7755_().getString());
    }
}
