// Stand-in of Minecraft 1.19.2 (net.minecraft.client): the client. Besides the game's members it has the stand-in's
// hooks the start (standin.Game) drives: standinStart, standinJoin, standinTick, standinFrame and the player's input.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import standin.Mods;
import standin.Out;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static final long TICK_NANOS = 50_000_000L;
    private static Minecraft instance;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final LevelRenderer f_91060_ = new LevelRenderer(this);
    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, f_91002_);
    private final SoundManager soundManager = new SoundManager(f_91066_);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final ForgeGui gui = new ForgeGui(this);
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private MinecraftServer server;
    private boolean pause, deathScreenShown;
    private float pausePartialTick;
    private long lastTickNanos = System.nanoTime();
    private double mouseX, mouseY;

    public static Minecraft m_91087_() { return instance; }

    public SoundManager m_91106_() { return soundManager; }
    public Window m_91268_() { return window; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public ResourceManager m_91098_() { return resourceManager; }
    public TextureManager m_91097_() { return textureManager; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public boolean m_91104_() { return pause; }
    public MultiBufferSource.BufferSource standinBuffers() { return buffers; }

    /** Time since the last tick, in ticks (0..1), held while paused. */
    public float m_91296_() {
        return pause ? pausePartialTick : Math.min(1f, (System.nanoTime() - lastTickNanos) / (float) TICK_NANOS);
    }

    /** Opens a screen (null closes it); ScreenEvent.Opening listeners may swap it or cancel. */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        else if (screen == null && f_91074_ != null && f_91074_.m_21224_()) screen = new DeathScreen(null, false);
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        if (old != null && screen != old) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            for (KeyMapping k : f_91066_.f_92059_) k.m_7249_(false);
            mouseX = window.m_85445_() / 2.0;
            mouseY = window.m_85446_() / 2.0;
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            soundManager.m_120407_();
            for (KeyMapping k : f_91066_.f_92059_) k.m_7249_(InputConstants.m_84830_(window.m_85439_(), k.getKey().m_84873_()));
        }
        if (old != null || screen != null) Out.event("screen", screen == null ? "none" : screen.getClass().getSimpleName());
    }

    /** Opens the game menu (pausing the sounds) when no screen is open. */
    public void m_91358_(boolean pauseOnly) {
        if (f_91080_ != null) return;
        m_91152_(new PauseScreen(!pauseOnly));
        soundManager.m_120405_();
    }

    /** Leaves the world: the integrated server saves and stops, then the screen shows. */
    public void m_91320_(Screen screen) {
        leaveLevel();
        if (server != null) {
            server.saveAll();
            server.stop();
            server = null;
        }
        m_91152_(screen);
    }

    private void leaveLevel() {
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        soundManager.m_120390_();
        f_91073_ = null;
        f_91074_ = null;
    }

    // ---- stand-in hooks ----

    /** Makes the client and fires the client mod-bus registration events in the game's order, then client commands. */
    public static Minecraft standinStart(MinecraftServer server) {
        Minecraft mc = instance = new Minecraft();
        mc.server = server;
        Mods.postModBus(new FMLClientSetupEvent());
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        Mods.postModBus(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();
        Mods.postModBus(new EntityRenderersEvent.RegisterRenderers(renderers));
        Mods.postModBus(new RegisterKeyMappingsEvent(mc.f_91066_));
        for (String mod : Mods.ids()) Mods.bus(mod).post(new RegisterGuiOverlaysEvent(ForgeGui.OVERLAYS, mod));
        Mods.postModBus(new RegisterShadersEvent(mc.resourceManager));
        Map<ModelLayerLocation, LayerDefinition> baked = new HashMap<>();
        layers.forEach((layer, definition) -> baked.put(layer, definition.get()));
        mc.entityRenderDispatcher.standinBake(renderers, new EntityRendererProvider.Context(baked));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(mc.clientCommands));
        return mc;
    }

    public CommandDispatcher<CommandSourceStack> standinClientCommands() { return clientCommands; }

    /** The player joined (or the world was opened again): a client level and local player mirroring the server. */
    public void standinJoin(ServerPlayer player) {
        leaveLevel();
        server = player.f_8924_;
        f_91073_ = new ClientLevel(this, player.m_9236_());
        f_91074_ = new LocalPlayer(this, f_91073_, player);
        f_91073_.m_7967_(f_91074_);
        f_91073_.standinMirror();
        deathScreenShown = false;
        if (f_91080_ != null) m_91152_(null);
    }

    /** The dead player respawns: the server makes a new player, the client a new local player for it. */
    public void standinRespawn() {
        if (server == null || f_91074_ == null || f_91074_.m_6084_()) return;
        ServerPlayer player = server.respawn(f_91074_.standinServer());
        f_91074_.m_146870_();
        f_91074_ = new LocalPlayer(this, f_91073_, player);
        f_91073_.m_7967_(f_91074_);
    }

    /** One client tick (20 a second). */
    public void standinTick() {
        boolean paused = server != null && f_91080_ != null && f_91080_.m_7043_();
        if (paused && !pause) pausePartialTick = m_91296_();
        pause = paused;
        lastTickNanos = System.nanoTime();
        NetworkEvent.standinRunPending();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null && !pause) {
            f_91073_.standinTick();
            if (!f_91074_.m_21224_()) deathScreenShown = false;
            else if (!deathScreenShown) {
                deathScreenShown = true;
                m_91152_(new DeathScreen(null, false));
            }
        }
        soundManager.m_120389_(pause);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the world, the HUD (unless hidden), the open screen. */
    public void standinFrame() {
        float partialTick = m_91296_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        PoseStack guiPose = new PoseStack();
        if (f_91073_ != null && f_91074_ != null) {
            f_91063_.standinRenderLevel(partialTick);
            if (!f_91066_.f_92062_ || f_91080_ != null) gui.m_93030_(guiPose, partialTick);
        }
        if (f_91080_ != null) f_91080_.m_6305_(guiPose, (int) mouseX, (int) mouseY, partialTick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        Out.endFrame();
    }

    /**
     * A keyboard key goes down or up ("H", "W", "LCONTROL", "SPACE", "ESCAPE", "F1" or "key.keyboard.h"). With a screen
     * open it goes to the screen (Escape closes it); otherwise Escape pauses, F1 hides the HUD and the key mappings
     * bound to the key are held or let go (each press is one click).
     */
    public void standinKey(String keyName, boolean down) {
        String name = keyName.toLowerCase(Locale.ROOT);
        if (!name.startsWith("key.")) {
            name = switch (name) {
                case "lcontrol", "lctrl" -> "left.control";
                case "rcontrol", "rctrl" -> "right.control";
                case "lshift" -> "left.shift";
                case "rshift" -> "right.shift";
                case "lalt" -> "left.alt";
                case "esc" -> "escape";
                case "return" -> "enter";
                default -> name.replace('_', '.');
            };
            name = "key.keyboard." + name;
        }
        InputConstants.Key key = InputConstants.m_84851_(name);
        if (key == InputConstants.f_84822_) throw new IllegalArgumentException("unknown key " + keyName);
        int code = key.m_84873_();
        if (down) InputConstants.DOWN.add(code);
        else InputConstants.DOWN.remove(code);
        if (f_91080_ != null) {
            if (down && code == 256 && f_91080_.m_6913_()) f_91080_.m_7379_();
        } else if (down && code == 256) {
            m_91358_(false);
        } else {
            if (down && code == 290) f_91066_.f_92062_ = !f_91066_.f_92062_;
            for (KeyMapping k : f_91066_.f_92059_) if (k.getKey().equals(key)) k.standinPress(down);
        }
    }

    /** A left click at GUI coordinates, into the open screen. */
    public void standinClick(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) f_91080_.m_6375_(x, y, 0);
    }

    /** The use (or attack) key acts in the world: false when a screen is open or a listener cancels it. */
    public boolean standinInteract(boolean attack) {
        if (f_91080_ != null || f_91074_ == null) return false;
        return !MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered());
    }

    /** The mouse turns the player's view; the server player gets it at once. */
    public void standinLook(float yaw, float pitch) {
        if (f_91074_ == null) return;
        f_91074_.m_146922_(yaw);
        f_91074_.m_146926_(pitch);
        f_91074_.f_19859_ = f_91074_.m_146908_();
        f_91074_.f_19860_ = f_91074_.m_146909_();
        f_91074_.m_5616_(yaw);
        f_91074_.standinSend();
    }

    /** The game menu, as Escape opens it. */
    public void standinPause() { m_91358_(false); }
}
