/*
 * Tests the Slenderman's sanity drain, death phases, finale behaviour and teleports, plus the
 * sprint boost and the finale ending on player events. The world is built once. Before each test,
 * the player is respawned if a test killed him, put back at the origin with no modes and reset
 * sanity, and a new Slenderman is placed 5 blocks ahead. Each test calls m_146870_ on its
 * Slenderman, and the sprint and finale tests do so first because they do not use him. The sprint
 * tests drive the tick handler through the tick helper.
 */
package com.example.slenderman;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Slenderman's rules and the sprint boost he arms, on a stand-in world. */
class SlendermanRulesTest {
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer player;
    SlendermanEntity slender;

    @BeforeAll
    static void world() throws Exception {
        standin.Mods.load();
        server = new MinecraftServer(Files.createTempDirectory("slender"));
        player = server.placeNewPlayer();
        level = server.m_129783_();
    }

    /** He stands 5 blocks in front of the player (facing +z), who has no modes and full sanity. */
    @BeforeEach
    void slender() {
        // The death test kills the player, so the next test would otherwise start with a dead one.
        if (!player.m_6084_()) player = server.respawn(player);
        player.m_7678_(0.5, 65, 0.5, 0, 0);
        SlenderModes.setGod(player, false);
        SlenderModes.setWatch(player, false);
        SlenderSanity.reset(player);
        slender = new SlendermanEntity(SlendermanMod.SLENDERMAN.get(), level);
        // 5 blocks along +z, straight ahead of a player with yaw 0.
        slender.m_7678_(0.5, 65, 5.5, 0, 0);
        level.m_7967_(slender);
    }

    @Test
    void seenDrainsByTheCurveUnseenRecoversGodLosesNone() {
        slender.m_8119_();
        slender.m_8119_();
        // The sanity value counts up as sanity is lost: after two seen ticks at 5 blocks, it
        // equals twice the loss per tick.
        assertEquals(2 * SlenderSanity.lossPerTick(5, false), SlenderSanity.get(player), 1e-4);
        assertTrue(slender.getTentacles(1) > 0, "tentacles grow when close and seen");
        // Turning to yaw 180 puts him out of sight, and one tick takes recoverPerTick(0) back off
        // the value.
        player.m_146922_(180);
        slender.m_8119_();
        assertEquals(2 * SlenderSanity.lossPerTick(5, false) - SlenderSanity.recoverPerTick(0), SlenderSanity.get(player), 1e-4);
        player.m_146922_(0);
        SlenderModes.setGod(player, true);
        float before = SlenderSanity.get(player);
        slender.m_8119_();
        // In god mode the value falls even while he is in view.
        assertTrue(SlenderSanity.get(player) < before);
        SlenderSanity.set(player, SlenderSanity.MAX);
        // At MAX in god mode, 200 ticks start no death phase and the player lives.
        for (int i = 0; i < 200; i++) slender.m_8119_();
        assertEquals(0, slender.getDeathPhase());
        assertTrue(player.m_6084_());
        slender.m_146870_();
    }

    @Test
    void atMaxTheDeathPhasesRunThenKillUnlessWatching() {
        SlenderModes.setWatch(player, true);
        SlenderSanity.set(player, SlenderSanity.MAX);
        // At MAX in watch mode, one tick makes him a watcher, and no death phase starts.
        slender.m_8119_();
        assertTrue(slender.isWatcher());
        assertEquals(0, slender.getDeathPhase());
        SlenderModes.setWatch(player, false);
        List<Integer> phases = new ArrayList<>();
        // The player turns away after every tick, and the phases still run through to the kill.
        for (int i = 0; i < 300 && player.m_6084_(); i++) {
            slender.m_8119_();
            phases.add(slender.getDeathPhase());
            player.m_146922_(180);
        }
        assertFalse(player.m_6084_(), "killed");
        assertEquals(List.of(1, 2, 3, 4), phases.stream().distinct().toList());
        // Phase 1 lasts 30 ticks, which would be 1.5 s at 20 ticks a second.
        assertEquals(30, phases.stream().filter(p -> p == 1).count());
        assertEquals(24 + 1, phases.stream().filter(p -> p == 4).count(), "24 ticks of fade, then the kill");
        // Once the player is dead, the next tick puts the phase back to 0.
        slender.m_8119_();
        assertEquals(0, slender.getDeathPhase());
        slender.m_146870_();
    }

    @Test
    void inTheFinaleHeStandsAndDrainsOnlyWithRealSanity() {
        slender.setFinaleMode(true);
        SlenderModes.setGod(player, true);
        slender.setFinaleRealSanity(true);
        // With real sanity in the finale, the value climbs to MAX even in god mode, but no death
        // phase starts.
        for (int i = 0; i < 150; i++) slender.m_8119_();
        assertEquals(SlenderSanity.MAX, SlenderSanity.get(player));
        // Still 5.0 from the player, where he was placed, so he did not move.
        assertEquals(5.0, slender.m_20270_(player), 1e-6);
        assertEquals(0, slender.getDeathPhase());
        slender.setFinaleRealSanity(false);
        // Without real sanity, one tick leaves the value at MAX, with no recovery.
        slender.m_8119_();
        assertEquals(SlenderSanity.MAX, SlenderSanity.get(player));
        slender.m_146870_();
    }

    @Test
    void teleportsLandAtTheirKindsDistanceHiddenForAFewTicks() {
        for (SlendermanEntity.TeleportKind kind : SlendermanEntity.TeleportKind.values())
            for (int i = 0; i < 20; i++) {
                assertTrue(slender.teleportNear(player, kind));
                double d = Math.hypot(slender.m_20185_() - player.m_20185_(), slender.m_20189_() - player.m_20189_());
                // Horizontal distance must lie within the kind's min..max, widened by 0.75 on both
                // sides.
                assertTrue(d >= kind.min - 0.75 && d <= kind.max + 0.75, kind + " at " + d);
                assertTrue(slender.isTeleportHidden());
            }
        // Eight ticks are enough for the hidden state to end.
        for (int i = 0; i < 8; i++) slender.m_8119_();
        assertFalse(slender.isTeleportHidden());
        slender.m_146870_();
    }

    static void tick(boolean running) {
        // Passes the running flag to m_6858_. When running, the previous x is set 0.3 behind the
        // current x so the handler sees movement; z stays still.
        player.m_6858_(running);
        player.f_19854_ = player.m_20185_() - (running ? 0.3 : 0);
        player.f_19856_ = player.m_20189_();
        // Posts the end phase of the player tick, where the sprint handler runs.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    @Test
    void sprintArmedFifteenSecondsBoostsUntilSixStillTicks() {
        slender.m_146870_();
        double base = player.m_21133_(Attributes.f_22279_);
        SlenderSprint.arm(player);
        // After arming, 299 still ticks use up the window, so a run on the 300th tick starts no
        // boost.
        for (int i = 0; i < 299; i++) tick(false);
        tick(true);
        assertFalse(SlenderSprint.isSprinting(player), "the window is over");
        SlenderSprint.arm(player);
        // A run on the 299th tick is still inside the window and multiplies movement speed by
        // 1.37.
        for (int i = 0; i < 298; i++) tick(false);
        tick(true);
        assertEquals(base * 1.37, player.m_21133_(Attributes.f_22279_), 1e-9);
        for (int i = 0; i < 5; i++) tick(false);
        tick(true);
        // Any run tick resets the still count: five still ticks keep the boost, and the sixth in a
        // row ends it.
        for (int i = 0; i < 5; i++) tick(false);
        assertTrue(SlenderSprint.isSprinting(player));
        tick(false);
        assertFalse(SlenderSprint.isSprinting(player));
        tick(true);
        // Once ended, running does not restart the boost without another arm.
        assertFalse(SlenderSprint.isSprinting(player), "ended until armed again");
    }

    @Test
    void sprintEndsOnRespawnDimensionChangeLogoutAndSpectating() {
        slender.m_146870_();
        List<Runnable> ends = List.of(
                () -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false)),
                () -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player)),
                () -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)),
                () -> { player.m_143403_(GameType.SPECTATOR); tick(true); player.m_143403_(GameType.SURVIVAL); });
        for (Runnable end : ends) {
            SlenderSprint.arm(player);
            tick(true);
            assertTrue(SlenderSprint.isSprinting(player));
            end.run();
            assertFalse(SlenderSprint.isSprinting(player));
        }
    }

    @Test
    void finaleEndsOnLogoutAndRespawn() {
        slender.m_146870_();
        // Each event gets a newly started finale, so one event cannot hide whether the other ends
        // it.
        for (Event end : List.of(new PlayerEvent.PlayerLoggedOutEvent(player), new PlayerEvent.PlayerRespawnEvent(player, false))) {
            SlenderFinale.start(player);
            assertTrue(SlenderFinale.active(player));
            MinecraftForge.EVENT_BUS.post(end);
            assertFalse(SlenderFinale.active(player));
        }
    }
}
