/*
 * Adds an operator-only command, slenderpages reset, that wipes the calling player's page progress
 * through SlenderPages.reset and then reports zero out of the total back to them.
 */
package com.example.slenderman;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Page-tracking commands: a small admin utility to reset page progress.
 */
@Mod.EventBusSubscriber(modid = "slenderman")
public class SlenderPageCommands {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Permission level 2 is required. The source must be a player, because the player is
        // fetched with a call that fails for other sources such as the console.
        event.getDispatcher().register(Commands.m_82127_("slenderpages")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reset").executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    SlenderPages.reset(player);
                    context.getSource().m_81354_(Component.m_237113_("Pages: 0 of " + SlenderPages.TOTAL),
                            false);
                    // Returning 1 reports one successful execution to the dispatcher.
                    return 1;
                }))
        );
    }
}
