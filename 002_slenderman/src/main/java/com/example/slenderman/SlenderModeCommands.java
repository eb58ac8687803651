/*
 * Registers the /slender command tree, which only sources with permission level 2 can use. god and
 * watch toggle flags stored by SlenderModes, and kill removes Slenderman entities and page
 * progress server-wide. god and watch also reset sanity when they switch a flag on, and enabling
 * watch calls for a Slenderman at once. animation finds the nearest Slenderman and asks it to play
 * a numbered demo.
 */
package com.example.slenderman;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /slender — команды для тестов. Доступны только операторам (уровень 2).
 *   god [on|off]   — God Mode; без аргумента переключает.
 *   watch [on|off] — режим смотрителя; без аргумента переключает, при включении вызывает Slenderman.
 *   kill           — убрать всех Slenderman и сбросить страницы у всех игроков.
 */
@Mod.EventBusSubscriber(modid = "slenderman")
public final class SlenderModeCommands {
    private SlenderModeCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // The bare god and watch forms pass null, which means toggle; the on and off children pass
        // an explicit Boolean.
        d.register(Commands.m_82127_("slender")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("god")
                        .executes(c -> god(c, null))
                        .then(Commands.m_82127_("on").executes(c -> god(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> god(c, false))))
                .then(Commands.m_82127_("kill").executes(SlenderModeCommands::kill))
                .then(Commands.m_82127_("watch")
                        .executes(c -> watch(c, null))
                        .then(Commands.m_82127_("on").executes(c -> watch(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> watch(c, false)))));
    }

    /** /slender kill: убирает всех Slenderman во всех измерениях и сбрасывает страницы у всех игроков онлайн. */
    private static int kill(CommandContext<CommandSourceStack> c) {
        int count = 0;
        // Walks every level the server holds, so Slenderman in other dimensions are removed too.
        for (ServerLevel level : c.getSource().m_81377_().m_129785_()) {
            // Matches are collected into a list first, so each discard happens after the scan is
            // done rather than during it.
            List<SlendermanEntity> all = new ArrayList<>();
            for (SlendermanEntity s : level.m_143280_(
                    EntityTypeTest.m_156916_(SlendermanEntity.class), e -> true)) {
                all.add(s);
            }
            for (SlendermanEntity s : all) {
                s.m_146870_();
                count++;
            }
        }
        // Сброс страниц у всех игроков онлайн.
        for (ServerPlayer p
                : c.getSource().m_81377_().m_6846_().m_11314_()) {
            SlenderPages.reset(p);
        }
        // The message also goes to other operators. The removed total becomes the command result;
        // for example, three removed entities give a result of 3.
        c.getSource().m_81354_(Component.m_237113_(
                "Slenderman убит (" + count + "), страницы сброшены"), true);
        return count;
    }

    private static int animation(CommandContext<CommandSourceStack> c, int kind, String name)
            throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        // ближайший Slenderman в радиусе 160 блоков от игрока
        SlendermanEntity best = null;
        // Uses squared distance, 160 * 160 = 25600, so no square root is needed. The corners of
        // the search box lie farther than 160 blocks away and are dropped by this limit. Because
        // the test is strict, an entity at exactly 160 blocks is not picked.
        double bestD = 160 * 160;
        for (SlendermanEntity s : player.m_9236_().m_45976_(SlendermanEntity.class,
                player.m_20191_().m_82400_(160))) {
            double d = s.m_20280_(player);
            if (d < bestD) { bestD = d; best = s; }
        }
        if (best == null) {
            c.getSource().m_81352_(Component.m_237113_("Рядом нет Слендермена (возьми страницу, чтобы он появился)"));
            return 0;
        }
        // playDemo returning false counts as a failure, so the command reports the message and
        // returns 0.
        if (!best.playDemo(player, kind)) {
            c.getSource().m_81352_(Component.m_237113_("Не нашлось места перед тобой, повернись в другую сторону"));
            return 0;
        }
        c.getSource().m_81354_(Component.m_237113_("Анимация: " + name), false);
        return 1;
    }

    private static int god(CommandContext<CommandSourceStack> c, Boolean value) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        // With no argument the current flag is inverted; for example, god currently on gives on =
        // false.
        boolean on = value != null ? value : !SlenderModes.isGod(player);
        SlenderModes.setGod(player, on);
        // Sanity is reset only when switching on; turning off leaves it unchanged.
        if (on) SlenderSanity.reset(player);
        c.getSource().m_81354_(Component.m_237113_(
                "God Mode: " + (on ? "ВКЛ (рассудок не теряется, умереть нельзя)" : "ВЫКЛ")), false);
        return 1;
    }

    private static int watch(CommandContext<CommandSourceStack> c, Boolean value) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        // isWatch also counts an active auto mode. For example, with manual off and auto running,
        // a bare toggle gives on = false, and setWatch(false) then clears the auto end time as
        // well.
        boolean on = value != null ? value : !SlenderModes.isWatch(player);
        SlenderModes.setWatch(player, on);
        if (on) {
            SlenderSanity.reset(player);
            // сразу вызываем Slenderman
            SlenderPages.ensureSlenderman(player);
        }
        c.getSource().m_81354_(Component.m_237113_(
                "Режим смотрителя: " + (on ? "ВКЛ (он наблюдает издалека)" : "ВЫКЛ")), false);
        return 1;
    }
}
