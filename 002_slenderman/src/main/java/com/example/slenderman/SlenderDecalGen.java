package com.example.slenderman;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Places drawings in overworld chunks as they load: each chunk rolls a chance for
 * each kind of drawing, and the pieces are checked against the chunk they belong to.
 *
 * Generation is deferred onto the server tick and limited to a couple of chunks per
 * tick, so a burst of chunk loads doesn't spawn many entities at once. Decorated
 * chunks are recorded per world and never decorated again.
 */
@Mod.EventBusSubscriber(modid = "slenderman")
public class SlenderDecalGen {

    /**
     * Each kind rolls on its own, so one chunk can get several kinds at once. At 0.07, about one
     * chunk in fourteen gets a group page.
     */
    private static final float CHANCE_GROUP = 0.07f;     // a group page
    private static final float CHANCE_WHITE = 0.07f;     // a lone white scribble (dark/rock)
    private static final float CHANCE_TREES = 0.04f;     // a lone tree

    private static final float CHANCE_HOUSE = 0.004f;    // a group on a house wall
    /**
     * Each placement routine gives up after this many random probes, so a chunk with no usable
     * surface costs at most 120 probes per kind.
     */
    private static final int TRIES = 120;

    private static boolean isRock(BlockState s) {
        return s.m_204336_(net.minecraft.tags.BlockTags.f_13061_) || s.m_204336_(net.minecraft.tags.BlockTags.f_144266_)
                || s.m_204336_(net.minecraft.tags.BlockTags.f_144267_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50652_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50079_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152551_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152537_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152497_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152597_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50137_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50730_);
    }
    private static boolean isDarkBlock(BlockState s) {
        return s.m_60713_(net.minecraft.world.level.block.Blocks.f_152550_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152551_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50730_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50137_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152597_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50080_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50353_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152496_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50745_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152589_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152555_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_152559_);
    }
    private static boolean isHouseWall(BlockState s) {
        return s.m_204336_(net.minecraft.tags.BlockTags.f_13090_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50652_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50222_);
    }

    /**
     * Per-world record of which chunks have already been stamped, so they never
     * regenerate and keep their drawings.
     */
    public static class DecalData extends SavedData {
        /**
         * Chunk positions packed into longs. Entries are only ever added, which is why a chunk is
         * never decorated twice.
         */
        final LongOpenHashSet done = new LongOpenHashSet();

        static DecalData load(CompoundTag tag) {
            DecalData d = new DecalData();
            // A world with no saved entry starts with an empty set, so every chunk is eligible.
            for (long l : tag.m_128467_("Done")) d.done.add(l);
            return d;
        }
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("Done", done.toLongArray());
            return tag;
        }
    }

    private static DecalData data(ServerLevel level) {
        // One record per level, stored under this name; only the overworld ever reaches it.
        return level.m_8895_().m_164861_(DecalData::load, DecalData::new, "slender_decals");
    }

    /** A chunk awaiting decoration, together with the level it belongs to. */
    private static final class Pending {
        final ServerLevel level;
        final ChunkPos pos;
        final int dueTick;
        Pending(ServerLevel level, ChunkPos pos, int dueTick) {
            this.level = level; this.pos = pos; this.dueTick = dueTick;
        }
    }
    private static final java.util.ArrayDeque<Pending> QUEUE = new java.util.ArrayDeque<>();
    private static int serverTick;

    /**
     * Queue the chunk rather than stamping it in the load event; the tick handler
     * spreads the work out.
     */
    @SubscribeEvent
    public static void onChunkLoad(net.minecraftforge.event.level.ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only the overworld.
        if (level.m_46472_() != net.minecraft.world.level.Level.f_46428_) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // A chunk can load and unload many times. This first check avoids queueing decorated
        // chunks, and the done-set check in the tick handler catches duplicates that were queued
        // before being stamped.
        if (data(level).done.contains(chunk.m_7697_().m_45588_())) return;
        // Decorate 40 server ticks from now.
        QUEUE.add(new Pending(level, chunk.m_7697_(), serverTick + 40));
    }

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // The counter only rises, and every entry is due 40 ticks after it was added. That keeps
        // the queue ordered by due tick, so checking only the head is enough.
        serverTick++;
        int budget = 2; // chunk decorations per tick; each spawns a handful of entities
        // Two per tick means at most 40 chunks per second. A backlog just drains over later ticks.
        while (budget > 0 && !QUEUE.isEmpty() && QUEUE.peek().dueTick <= serverTick) {
            Pending p = QUEUE.poll();
            // The slot is spent even when the chunk is then skipped as unloaded or already done.
            budget--;
            try {
                // The world may have unloaded this chunk since it was queued.
                if (p.level.m_7726_().m_7131_(p.pos.f_45578_, p.pos.f_45579_) == null) continue;
                DecalData d = data(p.level);
                // Adding to the set claims the chunk before generating. A chunk that throws or
                // places nothing stays marked and is not retried.
                if (!d.done.add(p.pos.m_45588_())) continue; // already stamped
                // Without marking the data changed, the new entry would not be written out.
                d.m_77762_();
                // Seeded from the world seed and chunk position, so a chunk's rolls do not depend
                // on when it was loaded.
                RandomSource r = RandomSource.m_216335_(p.level.m_7328_() ^ (p.pos.m_45588_() * 341873128712L));
                generate(p.level, p.pos, r, false);
            } catch (Throwable t) {
                // Never let a decoration failure escape the tick handler.
                t.printStackTrace();
            }
        }
    }

    /** Manual trigger for decorating the chunks around the player. */
    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        event.getDispatcher().register(net.minecraft.commands.Commands.m_82127_("slenderdecals")
            .requires(s -> s.m_6761_(2))
            .then(net.minecraft.commands.Commands.m_82127_("regen")
                .executes(c -> regen(c.getSource().m_81375_(), 2))
                .then(net.minecraft.commands.Commands.m_82129_("radius", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 6))
                .executes(c -> regen(c.getSource().m_81375_(),
                        com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "radius"))))));
    }

    /** Stamp every loaded chunk within {@code radius} of the player, ignoring the done-set.
     *  Existing drawings are left in place: re-running is additive, it never wipes work. */
    private static int regen(net.minecraft.server.level.ServerPlayer player, int radius) {
        ServerLevel level = player.m_9236_();
        ChunkPos mid = player.m_146902_();
        int total = 0;
        // The default radius of 2 covers a 5×5 square of 25 chunks; the cap of 6 gives 13×13.
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkPos cp = new ChunkPos(mid.f_45578_ + dx, mid.f_45579_ + dz);
                if (level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_) == null) continue;
                // Uses the level's own random rather than the per-chunk seed, so repeated runs
                // give different layouts.
                total += generate(level, cp, level.f_46441_, true);
            }
        player.m_213846_(Component.m_237113_("Drawings placed: " + total));
        return total;
    }

    /** Roll each kind of drawing for this chunk: a group page, a lone white scribble, a lone
     *  tree, or a house group — each at its own chance. Returns pages placed.
     *  {@code force} skips the chances for all but the house group. */
    static int generate(ServerLevel level, ChunkPos cp, RandomSource r, boolean force) {
        int n = 0;
        if (force || r.m_188501_() < CHANCE_GROUP) n += group(level, cp, r, false);
        if (force || r.m_188501_() < CHANCE_WHITE) n += white(level, cp, r);
        if (force || r.m_188501_() < CHANCE_TREES) n += trees(level, cp, r);
        // Not forced, so the house group stays rare even from the command. It still consumes one
        // roll per chunk.
        if (r.m_188501_() < CHANCE_HOUSE) n += group(level, cp, r, true);
        return n;
    }

    // ───────────────────────── placement ─────────────────────────

    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

    /** Where a piece of paper rests against the world. */
    private static final class Spot {
        final BlockPos support; final Direction face;
        Spot(BlockPos support, Direction face) { this.support = support; this.face = face; }
    }

    /** A random paper height between 2 and 3 blocks; width follows via SlenderDecalEntity.ASPECT. */
    static float randomHeight(RandomSource r) {
        // Uniform in [2, 3).
        return SlenderDecalEntity.MIN_HEIGHT + r.m_188501_() * (SlenderDecalEntity.MAX_HEIGHT - SlenderDecalEntity.MIN_HEIGHT);
    }

    /**
     * Find a block to put paper on: a surface the predicate accepts, with an empty,
     * fluid-free block in front of the chosen face.
     */
    private static Spot probe(ServerLevel level, ChunkPos cp, RandomSource r,
                              java.util.function.Predicate<BlockState> surface, boolean floorToo) {
        // Offsets 1..14 inside the chunk keep the probe column one block off each chunk edge.
        int x = cp.m_45604_() + 1 + r.m_188503_(14);
        int z = cp.m_45605_() + 1 + r.m_188503_(14);
        // Search from 3 blocks above the column's surface down to 3 above the world's minimum
        // height. With top 70 and bottom -61, y takes one of 131 values.
        int top = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z) + 3;
        int bottom = level.m_141937_() + 3;
        // Also guards the bound passed to nextInt below, which must be positive.
        if (top <= bottom) return null;
        int y = bottom + r.m_188503_(top - bottom);
        BlockPos p = new BlockPos(x, y, z);
        BlockState s = level.m_8055_(p);
        if (!surface.test(s)) return null;
        // The top face two times in five when allowed, otherwise a random side.
        Direction d = floorToo && r.m_188503_(5) < 2 ? Direction.UP : SIDES[r.m_188503_(4)];
        BlockPos front = p.m_121945_(d);
        BlockState f = level.m_8055_(front);
        if (!f.m_60812_(level, front).m_83281_() || !f.m_60819_().m_76178_()) return null;
        return new Spot(p, d);
    }

    /** One piece in a group: a sheet or a tree beside it. */
    private static final class Piece {
        final int variant; final Vec3 centre; final float height; final boolean flip;
        Piece(int variant, Vec3 centre, float height, boolean flip) {
            this.variant = variant; this.centre = centre; this.height = height; this.flip = flip;
        }
    }

    /** True when no decal entity already occupies the piece's box. */
    private static boolean free(ServerLevel level, Direction face, int spin, Piece p) {
        double w = p.height * SlenderDecalEntity.ASPECT[p.variant];
        Direction[] ax = SlenderDecalEntity.axes(face, spin);
        // Each axis has exactly one non-zero unit component, so each extent picks up half the
        // width along the right axis and half the height along the up axis. The normal axis gets 0
        // plus the 0.05 inflation.
        double hx = (Math.abs(ax[0].m_122429_()) * w + Math.abs(ax[1].m_122429_()) * p.height) * 0.5;
        double hy = (Math.abs(ax[0].m_122430_()) * w + Math.abs(ax[1].m_122430_()) * p.height) * 0.5;
        double hz = (Math.abs(ax[0].m_122431_()) * w + Math.abs(ax[1].m_122431_()) * p.height) * 0.5;
        AABB box = new AABB(p.centre.f_82479_ - hx, p.centre.f_82480_ - hy, p.centre.f_82481_ - hz,
                p.centre.f_82479_ + hx, p.centre.f_82480_ + hy, p.centre.f_82481_ + hz).m_82400_(0.05);
        return level.m_45976_(SlenderDecalEntity.class, box).isEmpty();
    }

    /** Moves a point along a direction. */
    private static Vec3 shift(Vec3 c, Direction dir, double amount) {
        return c.m_82520_(dir.m_122429_() * amount, dir.m_122430_() * amount, dir.m_122431_() * amount);
    }

    /** Page group. {@code house} makes the house-wall group, which hunts a different
        surface but places the same multi-sheet layout. */
    private static int group(ServerLevel level, ChunkPos cp, RandomSource r, boolean house) {
        java.util.function.Predicate<BlockState> surface = house ? SlenderDecalGen::isHouseWall : SlenderDecalGen::isRock;
        for (int t = 0; t < TRIES; t++) {
            // House pages stay on walls; other groups may also lie on the top face of rock.
            Spot s = probe(level, cp, r, surface, !house);
            if (s == null) continue;

            // House pages hang out of sight of the sky and not far below sea level.
            if (house) {
                BlockPos front = s.support.m_121945_(s.face);
                // The test is on the open block in front of the face, not on the wall itself.
                if (level.m_45527_(front) || front.m_123342_() < level.m_5736_() - 6) continue;
            }

            Direction face = s.face;
            // Only floor and ceiling faces get a quarter-turn spin; wall drawings always keep spin
            // 0.
            int spin = face.m_122434_().m_122478_() ? r.m_188503_(4) : 0;
            Direction[] ax = SlenderDecalEntity.axes(face, spin);
            Direction right = ax[0], up = ax[1];

            float hs = randomHeight(r);
            float ws = hs * SlenderDecalEntity.ASPECT[SlenderDecalEntity.SLENDER];
            // Pushed 0.012 off the face, the same gap the item uses.
            Vec3 c = SlenderDecalEntity.faceCentre(s.support, face, SlenderDecalEntity.OFFSET);
            // Random shift of up to half a block along each in-plane axis.
            c = shift(shift(c, right, r.m_188501_() - 0.5), up, r.m_188501_() - 0.5);

            // Confining every piece to the chunk being decorated keeps a chunk's drawings from
            // reaching into neighbours.
            ChunkPos limit = cp; // keep drawings within this chunk
            if (!SlenderDecalEntity.fits(level, face, c, ws, hs, spin, limit, surface, true)) continue;
            Piece main = new Piece(SlenderDecalEntity.SLENDER, c, hs, false);
            if (!free(level, face, spin, main)) continue;

            List<Piece> pieces = new ArrayList<>();
            pieces.add(main);

            // Up to two trees beside the main sheet.
            int roll = r.m_188503_(100);
            // 35% no tree, 35% one, 30% two.
            int treeCount = roll < 35 ? 0 : roll < 70 ? 1 : 2;
            double side = r.m_188499_() ? 1 : -1; // first tree on this side, second on the other
            for (int i = 0; i < treeCount; i++) {
                int variant = r.m_188499_() ? SlenderDecalEntity.TREE_A : SlenderDecalEntity.TREE_B;
                float ht = randomHeight(r);
                float wt = ht * SlenderDecalEntity.ASPECT[variant];
                double sgn = i == 0 ? side : -side;
                // Sheet edge to tree centre is 0.4 of the tree width, so the tree overlaps the
                // sheet by a tenth of its own width.
                double offR = sgn * (ws * 0.5 + wt * 0.5 * 0.8);
                // The first tree's top sits 0.35 above the sheet's top, and the second is mirrored
                // below. With hs 2.5 and ht 2, offU is 0.6: the tree top is at 1.6 against the
                // sheet's 1.25.
                double offU = i == 0 ? (hs * 0.5 + 0.35) - ht * 0.5 : -((hs * 0.5 + 0.35) - ht * 0.5);
                Vec3 tc = shift(shift(c, right, offR), up, offU);
                // Slightly in front of the main sheet to avoid z-fighting.
                tc = shift(tc, face, 0.004 * (i + 1));
                Piece tree = new Piece(variant, tc, ht, r.m_188499_());
                // A tree that fails is dropped alone; the main sheet is still placed.
                if (SlenderDecalEntity.fits(level, face, tc, wt, ht, spin, limit, surface, true)
                        && free(level, face, spin, tree)) {
                    pieces.add(tree);
                }
            }

            // Nothing is spawned until every piece has been checked, so a rejected try leaves no
            // entities behind.
            for (Piece p : pieces) {
                SlenderDecalEntity.spawn(level, p.variant, face, p.centre, p.height, spin, p.flip);
            }
            // One to three pages.
            return pieces.size();
        }
        return 0;
    }

    private static int white(ServerLevel level, ChunkPos cp, RandomSource r) {
        // Dark blocks anywhere, or rock where it is dark in front of the face.
        java.util.function.Predicate<BlockState> pred = b -> isDarkBlock(b) || isRock(b);
        for (int t = 0; t < TRIES; t++) {
            Spot s = probe(level, cp, r, pred, true);
            if (s == null) continue;
            BlockState state = level.m_8055_(s.support);
            BlockPos front = s.support.m_121945_(s.face);
            // Dark blocks skip the light test. Rock counts only where the block in front has light
            // 6 or less.
            if (!isDarkBlock(state) && level.m_46803_(front) > 6) continue;

            Direction face = s.face;
            int spin = face.m_122434_().m_122478_() ? r.m_188503_(4) : 0;
            float h = randomHeight(r);
            float w = h * SlenderDecalEntity.ASPECT[SlenderDecalEntity.WHITE];
            Direction[] ax = SlenderDecalEntity.axes(face, spin);
            Vec3 c = SlenderDecalEntity.faceCentre(s.support, face, SlenderDecalEntity.OFFSET);
            c = shift(shift(c, ax[0], r.m_188501_() - 0.5), ax[1], r.m_188501_() - 0.5);

            if (!SlenderDecalEntity.fits(level, face, c, w, h, spin, cp, pred, true)) continue;
            Piece piece = new Piece(SlenderDecalEntity.WHITE, c, h, false);
            if (!free(level, face, spin, piece)) continue;
            SlenderDecalEntity.spawn(level, SlenderDecalEntity.WHITE, face, c, h, spin, r.m_188499_());
            return 1;
        }
        return 0;
    }

    /** A lone tree drawing on rock. */
    private static int trees(ServerLevel level, ChunkPos cp, RandomSource r) {
        java.util.function.Predicate<BlockState> pred = SlenderDecalGen::isRock;
        for (int t = 0; t < TRIES; t++) {
            Spot s = probe(level, cp, r, pred, true);
            if (s == null) continue;
            Direction face = s.face;
            int spin = face.m_122434_().m_122478_() ? r.m_188503_(4) : 0;
            Direction[] ax = SlenderDecalEntity.axes(face, spin);
            // Variants 2 and 3 match the two tree choices in group(); only trees and white
            // scribbles roll a flip here.
            int variant = r.m_188499_() ? SlenderDecalEntity.TREE_A : SlenderDecalEntity.TREE_B; // one of the two tree drawings

            float h = randomHeight(r);
            float w = h * SlenderDecalEntity.ASPECT[variant];
            Vec3 c = SlenderDecalEntity.faceCentre(s.support, face, SlenderDecalEntity.OFFSET);
            c = shift(shift(c, ax[0], r.m_188501_() - 0.5), ax[1], r.m_188501_() - 0.5);

            if (!SlenderDecalEntity.fits(level, face, c, w, h, spin, cp, pred, true)) continue;
            Piece piece = new Piece(variant, c, h, false);
            if (!free(level, face, spin, piece)) continue;
            SlenderDecalEntity.spawn(level, variant, face, c, h, spin, r.m_188499_());
            return 1;
        }
        return 0;
    }

}
