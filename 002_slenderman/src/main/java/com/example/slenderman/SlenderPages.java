/*
 * Keeps each player's collected page count in their persistent data and drives what follows a
 * pickup. collect raises the count by one up to TOTAL, stamps the first-page game time and sends
 * the new count to that player. It then either starts the finale at TOTAL, or makes sure a
 * Slenderman exists nearby and tells the nearby ones how many pages are taken. Both reset paths
 * clear progress, sanity and finale state, but only reset also syncs the client.
 */
package com.example.slenderman;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.network.PacketDistributor;

/** Small helper for storing page progress on the player. */
public final class SlenderPages {
    public static final int TOTAL = 8;
    /**
     * Persistent-data key, and a player with no entry reads as 0 pages.
     */
    private static final String KEY = "slenderman_pages";

    private SlenderPages() {
    }

    public static int get(Player player) {
        return player.getPersistentData().m_128451_(KEY);
    }

    public static void collect(ServerPlayer player) {
        // The count is capped at TOTAL, so at 8 pages another pickup stays at 8 and starts the
        // finale again.
        int count = Math.min(TOTAL, get(player) + 1);
        SlenderModes.clearAutoWatch(player);
        player.getPersistentData().m_128405_(KEY, count);
        // The start time is rewritten on the first page, and filled in on any later page whenever
        // it is missing.
        if (count == 1 || !player.getPersistentData().m_128441_("slender_first_page_time")) {
            player.getPersistentData().m_128356_("slender_first_page_time", player.f_19853_.m_46467_());
        }
        SlenderNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PagesCollectedMessage(count));
        // Reaching TOTAL returns right after starting the finale, so no Slenderman is spawned or
        // notified for that pickup.
        if (count >= TOTAL) {
            SlenderFinale.start(player);
            return;
        }
        if (count < TOTAL) {
            SlendermanEntity fresh = ensureSlenderman(player);
            if (fresh != null) {
                fresh.onPageTaken(count);
            }
        }
        // Notifies every Slenderman within 256 blocks of the player's bounding box.
        for (SlendermanEntity slender : player.f_19853_.m_45976_(SlendermanEntity.class, player.m_20191_().m_82400_(256.0))) {
            slender.onPageTaken(count);
        }
    }

    /**
     * Spawns a Slenderman only when none exists within 256 blocks. It returns null in that case or
     * when creation fails, and otherwise returns the new one already added to the level.
     */
    public static SlendermanEntity ensureSlenderman(ServerPlayer player) {
        List<SlendermanEntity> existing = player.f_19853_.m_45976_(SlendermanEntity.class,
                player.m_20191_().m_82400_(256.0));
        if (!existing.isEmpty()) {
            return null;
        }
        SlendermanEntity slender = SlendermanMod.SLENDERMAN.get().m_20615_(player.f_19853_);
        if (slender == null) {
            return null;
        }
        // If the WATCH teleport fails, the Slenderman is placed 30 blocks away at a random angle,
        // on the highest motion-blocking surface there, ignoring leaves.
        if (!slender.teleportNear(player, SlendermanEntity.TeleportKind.WATCH)) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double x = player.m_20185_() + Math.cos(angle) * 30.0;
            double z = player.m_20189_() + Math.sin(angle) * 30.0;
            double y = player.f_19853_.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
            slender.m_7678_(x, y, z, 0.0f, 0.0f);
        }
        player.f_19853_.m_7967_(slender);
        return slender;
    }

    public static void sync(ServerPlayer player) {
        // Sends the stored count with the message's second argument set to false, unlike collect.
        SlenderNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PagesCollectedMessage(get(player), false));
    }

    /** New life: page progress, sanity, finale and auto-watch state start over. */
    public static void clearForNewLife(Player player) {
        // Unlike reset, this also clears auto-watch and sends nothing to the client.
        player.getPersistentData().m_128405_(KEY, 0);
        player.getPersistentData().m_128473_("slender_first_page_time");
        SlenderSanity.reset(player);
        SlenderFinale.clear(player);
        SlenderModes.clearAutoWatch(player);
    }

    /** Clear progress and sync it to the client (e.g. debug commands). */
    public static void reset(ServerPlayer player) {
        // Clears the same progress, sanity and finale state as clearForNewLife but leaves
        // auto-watch alone, then syncs the zero count.
        player.getPersistentData().m_128405_(KEY, 0);
        player.getPersistentData().m_128473_("slender_first_page_time");
        SlenderSanity.reset(player);
        SlenderFinale.clear(player);
        sync(player);
    }
}
