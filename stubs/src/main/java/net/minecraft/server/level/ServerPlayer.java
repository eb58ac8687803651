// Stand-in of Minecraft 1.19.2 (net.minecraft.server.level): the player on the server: game mode, messages, respawn point.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import standin.Out;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    /** Stand-in: set by every server-side teleport; the client takes the position and clears it. */
    public boolean standinMoved;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(EntityType.f_20532_, level);
        f_8924_ = server;
    }

    public ServerLevel m_9236_() { return (ServerLevel) f_19853_; }
    /**
     * Every player has permission level 4 here, while Minecraft takes the level from the server's
     * operator list.
     */
    @Override public int m_8088_() { return 4; }
    @Override public boolean m_5833_() { return f_8941_.type == GameType.SPECTATOR; }

    /** Sets the game mode and the abilities that go with it; false when it already was. */
    public boolean m_143403_(GameType type) {
        if (f_8941_.type == type) return false;
        f_8941_.type = type;
        Abilities a = m_150110_();
        a.f_35937_ = type == GameType.CREATIVE;
        a.f_35936_ = a.f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        a.f_35935_ = type == GameType.SPECTATOR || a.f_35935_ && a.f_35936_;
        a.f_35938_ = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        return true;
    }

    /**
     * Messages are printed as events instead of being sent to a client.
     */
    @Override public void m_213846_(Component message) { Out.event("chat", message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) { Out.event(actionBar ? "actionbar" : "chat", message.getString()); }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        f_19853_ = level;
        f_8906_.m_9774_(x, y, z, yaw, pitch);
    }

    @Override public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        Out.event("death", source.m_6157_(this).getString());
    }

    public BlockPos m_8961_() { return respawnPosition; }
    public float m_8962_() { return respawnAngle; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public boolean m_8964_() { return respawnForced; }
    /**
     * The message flag is ignored, while Minecraft tells the player about the new respawn point
     * when the flag is true and the point changes.
     */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean message) {
        respawnDimension = dimension;
        respawnPosition = pos;
        respawnAngle = angle;
        respawnForced = forced;
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", f_8941_.type.ordinal());
        if (respawnPosition != null) {
            tag.m_128356_("SpawnPos", respawnPosition.m_121878_());
            tag.m_128350_("SpawnAngle", respawnAngle);
            tag.m_128379_("SpawnForced", respawnForced);
        }
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_8941_.type = GameType.values()[tag.m_128451_("playerGameType")];
        respawnPosition = tag.m_128441_("SpawnPos") ? BlockPos.m_122022_(tag.m_128454_("SpawnPos")) : null;
        respawnAngle = tag.m_128457_("SpawnAngle");
        respawnForced = tag.m_128471_("SpawnForced");
    }
}
