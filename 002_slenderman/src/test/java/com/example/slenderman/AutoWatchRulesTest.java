/*
 * Checks that a logout event leads to an auto-watch only when god mode, watch mode and collected
 * pages are all off. Each pass of the gate loop turns on one blocker for gates 0 to 2 and none for
 * gate 3. Before the event, each pass resets sanity to 50 and reseeds the shared random. After the
 * open gate, the test expects sanity at 0 and one Slenderman nearby.
 */
package com.example.slenderman;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** The auto-watch roll is gated by god mode, watch mode and pages; open, it starts a watch. */
class AutoWatchRulesTest {
    /** Seed 1: the first roll draws 0.41, under the 0.5 chance. */
    static RandomSource random;

    @Test
    void rollStartsAWatchOnlyWithoutGodWatchOrPages() throws Exception {
        standin.Mods.load();
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("auto"));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_()) {
            // The anonymous player returns the static random, so reseeding that field in the loop
            // makes every gate roll from the same state.
            @Override public RandomSource m_217043_() { return random; }
        };
        player.m_7678_(0.5, 65, 0.5, 0, 0);
        server.m_129783_().m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        for (int gate = 0; gate < 4; gate++) {
            SlenderModes.setGod(player, gate == 0);
            SlenderModes.setWatch(player, gate == 1);
            // Pages are written straight into the persistent tag: 1 for gate 2, 0 for the others.
            player.getPersistentData().m_128405_("slenderman_pages", gate == 2 ? 1 : 0);
            SlenderSanity.set(player, 50);
            random = RandomSource.m_216335_(1);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            // The loop stops as soon as the auto-watch starts, so the open gate leaves it running
            // for the checks below; 12040 ticks only bounds the wait.
            for (int i = 0; i < 12040 && !SlenderModes.isAutoWatch(player); i++) server.tickServer();
            assertEquals(gate == 3, SlenderModes.isAutoWatch(player), "gate " + gate);
        }
        assertEquals(0, SlenderSanity.get(player));
        // Exactly one Slenderman is expected within a 256-block inflation of the player's box.
        assertEquals(1, server.m_129783_().m_45976_(SlendermanEntity.class, player.m_20191_().m_82400_(256)).size());
    }
}
