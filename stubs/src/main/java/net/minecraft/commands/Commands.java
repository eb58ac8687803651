// Stand-in of Minecraft 1.19.2 (net.minecraft.commands): the server's command dispatcher with the game's own commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class Commands {
    private static final int FILL_LIMIT = 32768;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(coords("").executes(c -> teleport(c.getSource(), vec(c, "")))));
        dispatcher.register(m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(coords("").then(m_82129_("block", new BlockArgument()).executes(c -> setblock(c)))));
        dispatcher.register(m_82127_("fill").requires(s -> s.m_6761_(2))
                .then(coords("from").then(coords("to").then(m_82129_("block", new BlockArgument()).executes(c -> fill(c))))));
        dispatcher.register(m_82127_("time").requires(s -> s.m_6761_(2)).then(m_82127_("set")
                .then(m_82127_("day").executes(c -> setTime(c.getSource(), 1000)))
                .then(m_82127_("night").executes(c -> setTime(c.getSource(), 13000)))
                .then(m_82129_("time", IntegerArgumentType.integer(0)).executes(c ->
                        setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
        LiteralArgumentBuilder<CommandSourceStack> gamemode = m_82127_("gamemode").requires(s -> s.m_6761_(2));
        // Only the running player's mode changes here; Minecraft's command also takes target
        // players after the mode.
        for (GameType t : GameType.values()) gamemode.then(m_82127_(t.m_46405_()).executes(c -> gamemode(c.getSource(), t)));
        dispatcher.register(gamemode);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** x y z as one argument, each absolute or "~" relative. */
    private static RequiredArgumentBuilder<CommandSourceStack, Coord[]> coords(String prefix) {
        return m_82129_(prefix + "pos", new CoordArgument());
    }

    private static Vec3 vec(CommandContext<CommandSourceStack> c, String prefix) {
        Vec3 at = c.getSource().m_81371_();
        Coord[] v = c.getArgument(prefix + "pos", Coord[].class);
        return new Vec3(v[0].at(at.f_82479_, true), v[1].at(at.f_82480_, false), v[2].at(at.f_82481_, true));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c, String prefix) {
        Vec3 v = vec(c, prefix);
        return new BlockPos(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    private static int teleport(CommandSourceStack source, Vec3 to) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.f_8906_.m_9774_(to.f_82479_, to.f_82480_, to.f_82481_, player.m_146908_(), player.m_146909_());
        source.m_81354_(Component.m_237113_(String.format(Locale.ROOT, "Teleported %s to %f, %f, %f",
                player.m_7755_().getString(), to.f_82479_, to.f_82480_, to.f_82481_)), true);
        return 1;
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockPos p = pos(c, "");
        ServerLevel level = c.getSource().m_81372_();
        if (!level.m_46805_(p)) throw new CommandSyntaxException("That position is not loaded");
        if (!level.m_46597_(p, c.getArgument("block", Block.class).m_49966_())) throw new CommandSyntaxException("Could not set the block");
        c.getSource().m_81354_(Component.m_237113_("Changed the block at " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_()), true);
        return 1;
    }

    private static int fill(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockPos a = pos(c, "from"), b = pos(c, "to");
        ServerLevel level = c.getSource().m_81372_();
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int x1 = Math.max(a.m_123341_(), b.m_123341_()), y1 = Math.max(a.m_123342_(), b.m_123342_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        long volume = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (volume > FILL_LIMIT) throw new CommandSyntaxException("Too many blocks in the specified area (maximum " + FILL_LIMIT + ", specified " + volume + ")");
        // Only the two corner blocks are checked here; Minecraft requires every chunk of the box
        // to be loaded.
        if (!level.m_46805_(new BlockPos(x0, y0, z0)) || !level.m_46805_(new BlockPos(x1, y1, z1))) throw new CommandSyntaxException("That position is not loaded");
        var state = c.getArgument("block", Block.class).m_49966_();
        int n = 0;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) if (level.m_46597_(new BlockPos(x, y, z), state)) n++;
        if (n == 0) throw new CommandSyntaxException("No blocks were filled");
        c.getSource().m_81354_(Component.m_237113_("Successfully filled " + n + " block(s)"), true);
        return n;
    }

    private static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.m_81377_().m_129785_()) level.m_8615_(time);
        source.m_81354_(Component.m_237113_("Set the time to " + time), true);
        // Returns the requested time as given, so 30000 gives 30000; Minecraft returns the
        // resulting day time modulo 24000, which gives 6000.
        return time;
    }

    private static int gamemode(CommandSourceStack source, GameType type) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!player.m_143403_(type)) return 0;
        source.m_81354_(Component.m_237113_("Set own game mode to " + type.standinLongName()), true);
        return 1;
    }

    /** One coordinate: a number, "~" or "~N"; whole x and z numbers aim at the block's centre. */
    private record Coord(boolean relative, double value, boolean whole) {
        double at(double base, boolean centre) {
            return relative ? base + value : whole && centre ? value + 0.5 : value;
        }
    }

    /** Three coordinates read as one argument (stored as Coord[3]). */
    private static final class CoordArgument implements ArgumentType<Coord[]> {
        @Override
        public Coord[] parse(StringReader reader) throws CommandSyntaxException {
            Coord[] out = new Coord[3];
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    if (!reader.canRead()) throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                    reader.skip();
                }
                String s = reader.readUnquotedString();
                // A leading "^" is not read as a local coordinate here, as it is in Minecraft.
                boolean rel = s.startsWith("~");
                String num = rel ? s.substring(1) : s;
                try {
                    out[i] = new Coord(rel, num.isEmpty() && rel ? 0 : Double.parseDouble(num), !num.contains("."));
                } catch (NumberFormatException e) {
                    throw new CommandSyntaxException("Expected a coordinate, found '" + s + "'");
                }
            }
            return out;
        }
    }

    /** A block id such as "stone" or "minecraft:stone". */
    private static final class BlockArgument implements ArgumentType<Block> {
        @Override
        public Block parse(StringReader reader) throws CommandSyntaxException {
            // Only a block id is read here; Minecraft's block argument also takes [property=value]
            // states and {...} block data.
            String id = reader.readUnquotedString();
            Block b = Blocks.standinById(new ResourceLocation(id));
            if (b == null || id.isEmpty()) throw new CommandSyntaxException("Unknown block type '" + id + "'");
            return b;
        }
    }
}
