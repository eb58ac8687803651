/*
 * Tests the page, sanity, mode and decal rules against one server, level and player built once for
 * the whole class. Each test calls the rule classes directly, or ticks the server when the rule
 * runs on ticks. State is shared between tests, so the fit test sets the block it placed back to
 * the block state it calls f_50016_, and the chunk test moves the player back to 0,65,0 when it
 * ends.
 */
package com.example.slenderman;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rules of pages, sanity, modes and drawings, on a stand-in world. */
class SlenderRulesTest {
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer player;
    /**
     * Kept so the chunk test can open a second server on the same folder and read the saved decal
     * record back.
     */
    static java.nio.file.Path dir;

    @BeforeAll
    static void world() throws Exception {
        standin.Mods.load();
        server = new MinecraftServer(dir = Files.createTempDirectory("rules"));
        player = server.placeNewPlayer();
        level = server.m_129783_();
    }

    @Test
    void pagesClampToOneToEightAndCollectCapsAtEight() {
        SlenderPageEntity page = new SlenderPageEntity(SlendermanMod.PAGE.get(), level);
        page.setup(0, Direction.UP, 0);
        assertEquals(1, page.getPage());
        page.setup(9, Direction.UP, 0);
        assertEquals(8, page.getPage());
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Page", 42);
        // Loading from a tag clamps too, so the stored 42 reads back as 8.
        page.m_7378_(tag);
        assertEquals(8, page.getPage());

        // A 1000-tick auto-watch runs first, so the next check can show that collecting a page
        // ends it.
        SlenderModes.startAutoWatch(player, 1000);
        SlenderPages.collect(player);
        assertEquals(1, SlenderPages.get(player));
        assertFalse(SlenderModes.isAutoWatch(player), "a page ends an auto-watch");
        // Writing 8 into the key the page count reads from sets up the cap: one more collect stays
        // at 8.
        player.getPersistentData().m_128405_("slenderman_pages", 8);
        SlenderPages.collect(player);
        assertEquals(8, SlenderPages.get(player));
        SlenderPages.reset(player);
        assertEquals(0, SlenderPages.get(player));
        assertFalse(SlenderFinale.active(player));
    }

    @Test
    void sanityCurveBranchesAndClamp() {
        // Each expected value spreads 100 over a duration in ticks, so 30 ticks, or 1.5 s, gives
        // 3.333 per tick.
        assertEquals(100 / 30.0, SlenderSanity.lossPerTick(0.5, false), 1e-4);   // within 1 block: 1.5 s
        assertEquals(100 / 35.0, SlenderSanity.lossPerTick(1.5, false), 1e-4);   // 1..2: 1.75 s
        // atFull is a duration in seconds: 2^-0.6 is about 0.6598, and 100 / (50 × 0.6598) is
        // about 3.03.
        double atFull = 100 / (50 * Math.pow(2, -0.6));
        // Between 2 and 3 blocks the duration blends from 2 s toward atFull: at 2.5 it is 2 + 1.03
        // × 0.5 = 2.516 s, or 50.3 ticks, which is about 1.99 per tick.
        assertEquals(100 / ((2 + (atFull - 2) * 0.5) * 20), SlenderSanity.lossPerTick(2.5, false), 1e-4);
        // The blend meets the tail at 3 blocks without a jump, within 1e-3.
        assertEquals(SlenderSanity.lossPerTick(3.0, false), SlenderSanity.lossPerTick(2.9999, false), 1e-3);
        // The expected numbers fit 2.5 × 2^(-d/5) per tick. At 10 blocks that is 2.5 × 0.25 =
        // 0.625, or 160 ticks to fill.
        assertEquals(0.625, SlenderSanity.lossPerTick(10, false), 1e-4);          // tail halves every 5 blocks
        assertEquals(1.25, SlenderSanity.lossPerTick(10, true), 1e-4);            // focused curve wins far off
        assertEquals(100 / 30.0, SlenderSanity.lossPerTick(0.5, true), 1e-4);    // base wins close by
        // Set clamps into 0..MAX, and 150 comes back as MAX.
        SlenderSanity.set(player, 150);
        assertEquals(SlenderSanity.MAX, SlenderSanity.get(player));
        SlenderSanity.set(player, -3);
        assertEquals(0, SlenderSanity.get(player));
    }

    @Test
    void autoWatchEndsOnTimeAndWatchOffClearsIt() {
        // A 2-tick auto-watch also turns watch mode on. It survives the first server tick and
        // ends, with watch mode, on the second.
        SlenderModes.startAutoWatch(player, 2);
        assertTrue(SlenderModes.isAutoWatch(player) && SlenderModes.isWatch(player));
        server.tickServer();
        assertTrue(SlenderModes.isAutoWatch(player));
        server.tickServer();
        assertFalse(SlenderModes.isAutoWatch(player) || SlenderModes.isWatch(player));

        SlenderModes.startAutoWatch(player, 1000);
        // Turning watch on keeps the auto-watch, but turning watch off clears both.
        SlenderModes.setWatch(player, true);
        assertTrue(SlenderModes.isAutoWatch(player), "watch on leaves the auto-watch");
        SlenderModes.setWatch(player, false);
        assertFalse(SlenderModes.isWatch(player) || SlenderModes.isAutoWatch(player));
    }

    @Test
    void decalAxesAndBox() {
        // Rotation 1 turns the pair a quarter turn: EAST becomes DOWN and UP becomes EAST.
        assertArrayEquals(new Direction[]{Direction.EAST, Direction.UP}, SlenderDecalEntity.axes(Direction.SOUTH, 0));
        assertArrayEquals(new Direction[]{Direction.DOWN, Direction.EAST}, SlenderDecalEntity.axes(Direction.SOUTH, 1));
        assertArrayEquals(new Direction[]{Direction.EAST, Direction.NORTH}, SlenderDecalEntity.axes(Direction.UP, 0));
        SlenderDecalEntity floor = SlenderDecalEntity.spawn(level, SlenderDecalEntity.SLENDER, Direction.UP,
                new Vec3(0.5, 65.012, 0.5), 2.0f, 1, false);
        // One extent of the floor decal's box is its 2.0 size, one is a 0.06 slab, and one is the
        // size scaled by ASPECT[1].
        AABB box = floor.m_20191_();
        assertEquals(2.0, box.m_82362_(), 1e-6);
        assertEquals(0.06, box.m_82376_(), 1e-6);
        assertEquals(2.0 * SlenderDecalEntity.ASPECT[1], box.m_82385_(), 1e-6);
        // Removed so it does not stay in the level that the other tests share.
        floor.m_146870_();
    }

    @Test
    void decalFitsOnlyOnSturdyFreeSupportInsideLimits() {
        Vec3 ground = new Vec3(8.5, 65.012, 8.5);
        // The last four arguments used here are a chunk limit, a state test and the
        // front-clearance flag, with null meaning no limit or test.
        assertTrue(SlenderDecalEntity.fits(level, Direction.UP, ground, 1.3f, 3.0f, 0, null, null, true));
        level.m_46597_(new BlockPos(20, 70, 5), Blocks.f_50069_.m_49966_());
        // The wall point sits 0.012 in front of the north face of the stone placed at z 5.
        Vec3 wall = new Vec3(20.5, 70.5, 4.988);
        assertTrue(SlenderDecalEntity.fits(level, Direction.NORTH, wall, 0.43f, 1.0f, 0, null, null, true));
        // A 0.64 by 1.5 decal reaches past that single stone, so part of it has air behind.
        assertFalse(SlenderDecalEntity.fits(level, Direction.NORTH, wall, 0.64f, 1.5f, 0, null, null, true), "air behind");
        level.m_46597_(new BlockPos(8, 65, 8), Blocks.f_50069_.m_49966_());
        // The stone now fills the block the floor decal faces into. With the flag false the front
        // check is skipped and the decal fits.
        assertFalse(SlenderDecalEntity.fits(level, Direction.UP, ground, 1, 1, 0, null, null, true), "front blocked");
        assertTrue(SlenderDecalEntity.fits(level, Direction.UP, ground, 1, 1, 0, null, null, false));
        level.m_46597_(new BlockPos(8, 65, 8), Blocks.f_50016_.m_49966_());
        Vec3 border = new Vec3(16.0, 65.012, 8.5);
        // At x 16.0 the decal straddles chunks 0 and 1, so it fits with no limit but fails when
        // held to chunk 0,0.
        assertTrue(SlenderDecalEntity.fits(level, Direction.UP, border, 1, 1, 0, null, null, true));
        assertFalse(SlenderDecalEntity.fits(level, Direction.UP, border, 1, 1, 0, new ChunkPos(0, 0), null, true));
        // A state test that refuses everything makes the fit fail even on good ground.
        assertFalse(SlenderDecalEntity.fits(level, Direction.UP, ground, 1, 1, 0, null, s -> false, true));
        // With the front check off, this failure at y -64.5 comes from the support alone.
        assertFalse(SlenderDecalEntity.fits(level, Direction.UP, new Vec3(8.5, -64.5, 8.5), 1, 1, 0, null, null, false));
    }

    @Test
    void newChunksAreDecoratedFortyTicksOnTwoATickAndRecordedForTheWorld() {
        // 100 ticks let the chunks around the starting player be decorated first.
        for (int i = 0; i < 100; i++) server.tickServer();
        long chunk = new ChunkPos(new BlockPos(1000, 65, 1000)).m_45588_();
        assertTrue(data(level).done.contains(player.m_146902_().m_45588_()));
        int before = data(level).done.size();
        // Moves the player to 1000,65,1000, and the level's chunk update then brings in the new
        // chunks.
        player.f_8906_.m_9774_(1000, 65, 1000, 0, 0);
        level.standinUpdateChunks();
        // For 39 ticks nothing new is recorded; the 40th tick records the first two chunks.
        for (int i = 0; i < 39; i++) server.tickServer();
        assertEquals(before, data(level).done.size());
        server.tickServer();
        assertEquals(before + 2, data(level).done.size());
        // At two chunks a tick, 40 more ticks reach the chunk under the player.
        for (int i = 0; i < 40; i++) server.tickServer();
        assertTrue(data(level).done.contains(chunk));
        server.saveAll();
        // A fresh server on the same folder still has the chunk in its saved record.
        assertTrue(data(new MinecraftServer(dir).m_129783_()).done.contains(chunk), "kept with the world");
        player.f_8906_.m_9774_(0, 65, 0, 0, 0);
    }

    static SlenderDecalGen.DecalData data(ServerLevel level) {
        // The same name, loader and constructor as the code under test, so this reads the record
        // that the decorator writes.
        return level.m_8895_().m_164861_(SlenderDecalGen.DecalData::load, SlenderDecalGen.DecalData::new, "slender_decals");
    }
}
