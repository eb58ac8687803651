// Stand-in of Minecraft 1.19.2 (net.minecraft.client.multiplayer): the client's level, sharing the server's blocks and
// holding its own copies of the server's entities, kept in step every tick as the game's entity tracking does.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.Out;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel server;
    private final Map<Integer, Entity> copies = new HashMap<>();

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(true);
        this.minecraft = minecraft;
        this.server = server;
        standinStore = server.standinStore;
        gameTime = server.m_46467_();
        dayTime = server.m_46468_();
    }

    public Iterable<Entity> m_104735_() { return new ArrayList<>(entities.values()); }

    /** Leaving the server: the integrated server is saved and stopped by Minecraft.m_91320_ (clearLevel). */
    public void m_7462_() {}

    /** One client tick: the local player, then the entity copies tick and take the server's state. */
    public void standinTick() {
        gameTime = server.m_46467_();
        dayTime = server.m_46468_();
        LocalPlayer player = minecraft.f_91074_;
        if (player != null) player.standinTick();
        standinTickEntities(e -> e != player);
        standinMirror();
    }

    /** New server entities get a copy made by the same EntityType, gone ones lose theirs; the rest follow the server. */
    public void standinMirror() {
        Set<Integer> seen = new HashSet<>();
        for (Entity se : server.m_8583_()) {
            if (se instanceof Player || se.m_213877_()) continue;
            int id = se.m_19879_();
            seen.add(id);
            Entity c = copies.get(id);
            if (c == null) {
                c = se.m_6095_().m_20615_(this);
                if (c == null) continue;
                c.m_20234_(id);
                c.m_20084_(se.m_20148_());
                c.m_7678_(se.m_20185_(), se.m_20186_(), se.m_20189_(), se.m_146908_(), se.m_146909_());
                copies.put(id, c);
                m_7967_(c);
                Out.event("entity+", id + " " + se.m_6095_());
            }
            follow(se, c);
        }
        List<Integer> gone = new ArrayList<>(copies.keySet());
        gone.removeAll(seen);
        for (int id : gone) {
            Entity c = copies.remove(id);
            c.m_146870_();
            entities.remove(id);
            Out.event("entity-", id + " " + c.m_6095_());
        }
    }

    private static void follow(Entity se, Entity c) {
        c.f_19854_ = se.f_19854_;
        c.f_19855_ = se.f_19855_;
        c.f_19856_ = se.f_19856_;
        c.m_6034_(se.m_20185_(), se.m_20186_(), se.m_20189_());
        c.f_19859_ = se.f_19859_;
        c.f_19860_ = se.f_19860_;
        c.m_146922_(se.m_146908_());
        c.m_146926_(se.m_146909_());
        c.m_20256_(se.m_20184_());
        c.f_19861_ = se.f_19861_;
        c.m_6842_(se.m_20145_());
        if (se instanceof LivingEntity sl && c instanceof LivingEntity cl) {
            cl.m_5616_(sl.m_6080_());
            cl.f_20883_ = sl.f_20883_;
            cl.f_20919_ = sl.f_20919_;
        }
        se.f_19804_.standinCopyTo(c.f_19804_);
    }

    /** A sound the local player makes itself is played by its own client. */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except != null && except == minecraft.f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    /** Plays a sound at a place in this level through the client's sound manager. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }
}
