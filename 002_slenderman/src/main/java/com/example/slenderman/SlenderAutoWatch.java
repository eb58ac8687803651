package com.example.slenderman;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * A small, server-authoritative chance of a player being watched on their own.
 *
 * <p>Every living, non-spectating player is rolled on a timer. A successful roll starts an
 * auto-watch, resets the player's sanity and makes sure the Slenderman is present.
 *
 * <p>A while after an auto-watch starts, a hint is sent to the player once per login.
 */
@Mod.EventBusSubscriber(modid = "slenderman")
public final class SlenderAutoWatch {

    /** Master switch for automatic watches. */
    public static final boolean ENABLED = true;

    /** Chance that a given roll grants an auto-watch, per player per roll. */
    public static final double CHANCE = 0.5;

    /** Roll interval: every 5–10 minutes. */
    private static final int ROLL_MIN_TICKS = 6000;
    /**
     * The bound is count + 1, so the maximum is inclusive: 6000 to 12000 ticks, which is 5 to 10
     * minutes at 20 ticks per second.
     */
    private static final int ROLL_RANDOM_TICKS = 6000;
    /** How long an auto-watch lasts once it starts: 15–20 minutes. */
    private static final int WATCH_MIN_TICKS = 18000;
    /**
     * 18000 to 24000 ticks, the same inclusive bound.
     */
    private static final int WATCH_RANDOM_TICKS = 6000;

    /** Delayed hint: 1–2 minutes after the watch starts, and only if still live. */
    private static final int HINT_MIN_TICKS = 1200;
    /**
     * 1200 to 2400 ticks.
     */
    private static final int HINT_RANDOM_TICKS = 1200;
    /** Only roll while the player has no pages. */
    private static final boolean ONLY_WITHOUT_PAGES = true;

    private static final class State {
        long nextRoll = -1;
        long hintAt = -1;
    }

    /**
     * An entry is created on a player's first processed tick and dropped on logout.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /** Players who have already seen the hint; cleared on logout. */
    private static final Set<UUID> HINT_SHOWN = new HashSet<>();

    private SlenderAutoWatch() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !event.side.isServer()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Runs once every 20 ticks, so rolls and hints may fire up to 19 ticks after their
        // scheduled time.
        if (player.f_19797_ % 20 != 0) return;
        if (!player.m_6084_() || player.m_5833_()) return;

        long now = player.f_19853_.m_46467_();
        State st = STATES.computeIfAbsent(player.m_20148_(), k -> new State());
        // The first tick only schedules a roll. A fresh login waits at least ROLL_MIN_TICKS before
        // any roll.
        if (st.nextRoll < 0) st.nextRoll = now + ROLL_MIN_TICKS + player.m_217043_().m_188503_(ROLL_RANDOM_TICKS + 1);

        if (st.hintAt >= 0) {
            if (!SlenderModes.isAutoWatch(player)) {
                st.hintAt = -1; // it ended some other way; no hint for something that is over
            } else if (now >= st.hintAt) {
                st.hintAt = -1;
                // add returns false once the hint has been sent, so there is at most one hint per
                // login even across several watches.
                if (HINT_SHOWN.add(player.m_20148_())) {
                    SlenderNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SlenderHintMessage());
                }
            }
        }

        if (now < st.nextRoll) return;
        // The next roll is rescheduled before the gating checks, so a skipped or failed roll still
        // waits a full interval.
        st.nextRoll = now + ROLL_MIN_TICKS + player.m_217043_().m_188503_(ROLL_RANDOM_TICKS + 1);

        if (!ENABLED) return;
        if (SlenderModes.isWatch(player) || SlenderModes.isGod(player)) return;
        if (ONLY_WITHOUT_PAGES && SlenderPages.get(player) > 0) return;
        // The roll succeeds only when the draw falls below CHANCE.
        if (player.m_217043_().m_188500_() >= CHANCE) return;

        // Start the watch, reset sanity and make sure the Slenderman is around.
        SlenderModes.startAutoWatch(player, WATCH_MIN_TICKS + player.m_217043_().m_188503_(WATCH_RANDOM_TICKS + 1));
        SlenderSanity.reset(player);
        SlenderPages.ensureSlenderman(player);
        // Timed from now. The branch above drops the hint if the watch ends before this time.
        st.hintAt = now + HINT_MIN_TICKS + player.m_217043_().m_188503_(HINT_RANDOM_TICKS + 1);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        // A returning player starts again with a fresh roll delay and may be shown the hint again.
        STATES.remove(id);
        HINT_SHOWN.remove(id);
    }
}
