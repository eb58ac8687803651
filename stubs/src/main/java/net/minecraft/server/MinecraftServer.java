// Stand-in of Minecraft 1.19.2 (net.minecraft.server): the integrated server: one flat overworld, its players and commands.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Out;

public class MinecraftServer {
    private final File levelFile;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final CompoundTag savedPlayer;
    private int tickCount;

    /** Opens the world in the folder (a new flat world when it holds none) and registers the commands. */
    public MinecraftServer(Path worldDir) {
        levelFile = worldDir.resolve("level.dat").toFile();
        CompoundTag root;
        try {
            root = levelFile.exists() ? NbtIo.m_128937_(levelFile) : new CompoundTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        overworld = new ServerLevel(this, worldDir.toFile(), root.m_128469_("Overworld"));
        savedPlayer = root.m_128469_("Player");
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    public Commands m_129892_() { return commands; }
    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129783_() { return overworld; }
    /**
     * Only the overworld exists here, so any other key gives null, where the game also returns the
     * nether and end levels.
     */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return Level.f_46428_.equals(key) ? overworld : null; }
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    /** The player joins: as saved, or new at the world spawn in survival (cheats on: permission 4). */
    public ServerPlayer placeNewPlayer() {
        ServerPlayer player = new ServerPlayer(this, overworld);
        if (savedPlayer.m_128456_()) {
            BlockPos spawn = overworld.m_220360_();
            player.m_7678_(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_(), 0, 0);
            player.m_143403_(GameType.SURVIVAL);
        } else {
            player.m_20258_(savedPlayer);
        }
        join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void join(ServerPlayer player) {
        overworld.m_7967_(player);
        playerList.m_11314_().add(player);
        overworld.standinUpdateChunks();
    }

    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.m_8793_(() -> true);
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.f_19797_++;
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            // The client's move lands between ticks: the old position is where this tick left the player.
            p.f_19854_ = p.m_20185_();
            p.f_19855_ = p.m_20186_();
            p.f_19856_ = p.m_20189_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Writes the level, its saved data and the player to the world folder. */
    public void saveAll() {
        CompoundTag root = new CompoundTag();
        root.m_128365_("Overworld", overworld.standinSave());
        // Only the first player is written, inside level.dat, while the game keeps one file per
        // player under its playerdata folder.
        if (!playerList.m_11314_().isEmpty()) root.m_128365_("Player", playerList.m_11314_().get(0).m_20240_(new CompoundTag()));
        try {
            NbtIo.m_128944_(root, levelFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every player logs out. */
    public void stop() {
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            p.m_146870_();
            playerList.m_11314_().remove(p);
        }
    }

    /** After death: a new player with only the persistent "PlayerPersisted" data, at the respawn point (else world spawn). */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(this, overworld);
        player.m_20084_(old.m_20148_());
        // Besides id, game mode and respawn point, only PlayerPersisted carries over; the game's
        // respawn also keeps the ender chest contents and more.
        if (old.getPersistentData().m_128441_("PlayerPersisted")) {
            player.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
        }
        player.m_143403_(old.f_8941_.m_9290_());
        player.m_9158_(old.m_8963_(), old.m_8961_(), old.m_8962_(), old.m_8964_(), false);
        BlockPos rp = old.m_8961_();
        if (rp != null) player.m_7678_(rp.m_123341_() + 0.5, rp.m_123342_() + 0.1, rp.m_123343_() + 0.5, old.m_8962_(), 0);
        else {
            BlockPos spawn = overworld.m_220360_();
            player.m_7678_(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_(), 0, 0);
        }
        old.m_146870_();
        playerList.m_11314_().remove(old);
        join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        Out.event("respawn", String.format(Locale.ROOT, "%.1f %.1f %.1f", player.m_20185_(), player.m_20186_(), player.m_20189_()));
        return player;
    }
}
