// Stand-in game's start: loads every mod on the classpath, opens a flat world with one player and plays the
// player's actions, one a line, from a file named on the command line or from standard input.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs the server and the client on one thread in lockstep: each tick advances the server unless
 * paused, then one client tick and exactly one frame, padded to 50 ms unless fast. In the game,
 * the integrated server has its own thread and the client draws frames independently of its twenty
 * ticks a second.
 */
public final class Game {
    private final Path worldDir;
    private MinecraftServer server;
    private Minecraft mc;
    private String lookType;
    private boolean quit;

    public Game() throws IOException {
        worldDir = Files.createTempDirectory("standin-world");
        Mods.load();
        server = new MinecraftServer(worldDir);
        mc = Minecraft.standinStart(server);
        mc.standinJoin(server.placeNewPlayer());
    }

    public static void main(String[] args) throws IOException {
        Game game = new Game();
        try (Reader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new InputStreamReader(System.in, StandardCharsets.UTF_8)) {
            game.run(new BufferedReader(in));
        }
        System.exit(0);
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; !quit && (line = in.readLine()) != null; ) act(line);
        if (!quit) act("quit");
    }

    public ServerPlayer player() {
        return server.m_6846_().m_11314_().get(0);
    }

    public MinecraftServer server() {
        return server;
    }

    /** One action; what it makes happen is printed through {@link Out}. */
    public void act(String line) {
        int hash = line.indexOf('#');
        String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
        if (text.isEmpty()) return;
        if (text.startsWith("/")) {
            command(text.substring(1));
            return;
        }
        String[] a = text.split("\\s+");
        try {
            switch (a[0].toLowerCase(Locale.ROOT)) {
                case "tick" -> tick(a.length > 1 && !a[1].equals("fast") ? Integer.parseInt(a[1]) : 1,
                        a[a.length - 1].equals("fast"));
                case "hold" -> hold(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "use" -> {
                    if (mc.standinInteract(false)) use(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                        Direction.valueOf(a[4].toUpperCase(Locale.ROOT)));
                }
                case "interact" -> {
                    Entity e = nearest(a[1]);
                    if (e != null && mc.standinInteract(false)) e.m_6096_(player(), InteractionHand.MAIN_HAND);
                }
                case "attack" -> {
                    Entity e = nearest(a[1]);
                    // Deals a fixed 1 damage straight through hurt, unlike a real attack, which
                    // goes through the player's attack and scales with weapon, cooldown and
                    // enchantments.
                    if (e != null && mc.standinInteract(true)) e.m_6469_(DamageSource.m_19344_(player()), 1.0f);
                }
                case "look" -> {
                    lookType = null;
                    mc.standinLook(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                }
                case "lookat" -> {
                    lookType = null;
                    if (a.length == 4) lookAt(new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                            Double.parseDouble(a[3])));
                    else {
                        lookType = a[1];
                        keepLook();
                    }
                }
                case "key" -> {
                    String key = a[1].toUpperCase(Locale.ROOT);
                    if (a.length > 2) mc.standinKey(key, a[2].equalsIgnoreCase("down"));
                    else {
                        mc.standinKey(key, true);
                        mc.standinKey(key, false);
                    }
                }
                case "click" -> mc.standinClick(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "pause" -> mc.standinPause();
                case "reload" -> reload();
                case "state" -> state();
                case "quit" -> {
                    quit = true;
                    server.stop();
                }
                default -> Out.event("error", "unknown action: " + text);
            }
        } catch (RuntimeException e) {
            Out.event("error", text + ": " + e);
        }
    }

    private void command(String command) {
        CommandSourceStack source = player().m_20203_();
        CommandDispatcher<CommandSourceStack> client = mc.standinClientCommands();
        String root = command.split(" ", 2)[0];
        try {
            if (client.getRoot().getChild(root) != null) client.execute(command, source);
            else server.m_129892_().m_82094_().execute(command, source);
        } catch (CommandSyntaxException e) {
            Out.event("error", e.getMessage());
        }
    }

    private void tick(int n, boolean fast) {
        for (int i = 0; i < n; i++) {
            long start = System.nanoTime();
            keepLook();
            // The integrated server stands still while the game is paused.
            if (!mc.m_91104_()) server.tickServer();
            mc.standinTick();
            mc.standinFrame();
            long left = 50_000_000L - (System.nanoTime() - start);
            if (!fast && left > 0) {
                try {
                    Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void hold(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            Out.event("error", "unknown item " + id);
            return;
        }
        player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    private void use(BlockPos pos, Direction face) {
        ServerPlayer player = player();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) return;
        Vec3 hit = new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5, pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
        // Only the held item's useOn runs here, unlike the game, where a right click on a block
        // first lets the block's own use handle it and calls the item only if the block does not.
        stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false)));
    }

    private Entity nearest(String type) {
        ServerPlayer player = player();
        Entity best = null;
        for (Entity e : player.m_9236_().m_8583_()) {
            if (e == player || e.m_213877_() || !type.equals(typeId(e))) continue;
            if (best == null || e.m_20280_(player) < best.m_20280_(player)) best = e;
        }
        if (best == null) Out.event("error", "no " + type + " nearby");
        return best;
    }

    private static String typeId(Entity e) {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
    }

    private void keepLook() {
        if (lookType == null) return;
        Entity e = nearest(lookType);
        if (e != null) lookAt(e.m_20299_(1.0f));
        else lookType = null;
    }

    private void lookAt(Vec3 target) {
        Vec3 eye = mc.f_91074_.m_20299_(1.0f);
        double dx = target.f_82479_ - eye.f_82479_, dy = target.f_82480_ - eye.f_82480_, dz = target.f_82481_ - eye.f_82481_;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mc.standinLook(yaw, pitch);
    }

    private void reload() {
        server.saveAll();
        server.stop();
        server = new MinecraftServer(worldDir);
        mc.standinJoin(server.placeNewPlayer());
        Out.event("world", "saved and opened again");
    }

    private void state() {
        ServerPlayer p = player();
        Out.event("state", String.format(Locale.ROOT, "pos %.2f %.2f %.2f rot %.1f %.1f health %.1f mode %s",
                p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(), p.m_21223_(),
                p.f_8941_.m_9290_().m_46405_()));
        Out.event("state", "pages " + p.getPersistentData().m_128451_("slenderman_pages")
                + " sanity " + p.getPersistentData().m_128457_("slenderman_sanity"));
        p.m_9236_().m_6249_(p, p.m_20191_().m_82400_(256.0), e -> true).stream()
                .sorted(Comparator.comparingDouble(e -> e.m_20280_(p)))
                .forEach(e -> Out.event("state", String.format(Locale.ROOT, "entity %d %s at %.1f %.1f %.1f (%.1f away)",
                        e.m_19879_(), typeId(e), e.m_20185_(), e.m_20186_(), e.m_20189_(), Math.sqrt(e.m_20280_(p)))));
        Out.event("state", "screen " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName()));
    }
}
