package com.example.slenderman;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Режимы для тестов. Управляются командой {@code /slender}
 * (см. {@link SlenderModeCommands}). Хранятся в постоянных данных игрока (PlayerPersisted).
 *
 *   god   — God Mode.
 *   watch — режим смотрителя: ручной или временный автоматический.
 */
public final class SlenderModes {
    private SlenderModes() {}

    /**
     * Every flag sits in one nested compound inside the player's persistent data.
     */
    private static final String ROOT = "PlayerPersisted";
    private static final String GOD = "slenderman_god";
    private static final String WATCH = "slenderman_watch";
    private static final String AUTO_END = "slenderman_autowatch_end";

    private static CompoundTag tag(Player player) {
        CompoundTag data = player.getPersistentData();
        // Reads also create the compound, so the first read and later writes share it.
        if (!data.m_128441_(ROOT)) data.m_128365_(ROOT, new CompoundTag());
        return data.m_128469_(ROOT);
    }

    public static boolean isGod(Player player) {
        return tag(player).m_128471_(GOD);
    }

    public static boolean isWatch(Player player) {
        // ручной режим или активный авто-режим
        return tag(player).m_128471_(WATCH) || isAutoWatch(player);
    }

    /** Только ручной режим смотрителя, без авто-режима. */
    public static boolean isManualWatch(Player player) {
        return tag(player).m_128471_(WATCH);
    }

    // --- авто-режим ---

    /** Авто-режим активен, пока игровое время мира меньше сохранённого момента окончания. */
    public static boolean isAutoWatch(Player player) {
        // An end of 0 or less counts as off, even if the world time is still below it.
        long end = tag(player).m_128454_(AUTO_END);
        return end > 0 && player.f_19853_.m_46467_() < end;
    }

    /** Запустить авто-режим на {@code ticks} тиков (выключится сам по времени). */
    public static void startAutoWatch(Player player, long ticks) {
        // Restarting overwrites the end with now + ticks instead of extending it.
        tag(player).m_128356_(AUTO_END, player.f_19853_.m_46467_() + ticks);
    }

    /** Немедленно снять авто-режим. */
    public static void clearAutoWatch(Player player) {
        tag(player).m_128473_(AUTO_END);
    }

    /** Ручной режим смотрителя; выключение снимает и авто-режим. */
    public static void setWatch(Player player, boolean on) {
        tag(player).m_128379_(WATCH, on);
        // Turning watch on leaves any running auto mode as it is.
        if (!on) clearAutoWatch(player); // /slender watch off глушит и авто-режим
    }

    public static void setGod(Player player, boolean on) {
        tag(player).m_128379_(GOD, on);
    }
}
