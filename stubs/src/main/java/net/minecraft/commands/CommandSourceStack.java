// Stand-in of Minecraft 1.19.2 (net.minecraft.commands): who runs a command; success and failure are shown to the player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import standin.Out;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permission;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permission) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return server == null ? null : server.m_129783_(); }
    public Vec3 m_81371_() { return entity == null ? Vec3.f_82478_ : entity.m_20182_(); }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * The broadcastToOps flag is ignored here; Minecraft also echoes the message to operators when
     * it is true.
     */
    public void m_81354_(Component message, boolean broadcastToOps) { Out.event("feedback", message.getString()); }
    public void m_81352_(Component message) { Out.event("error", message.getString()); }
}
