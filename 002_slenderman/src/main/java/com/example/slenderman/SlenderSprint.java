package com.example.slenderman;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Temporary speed boost: once armed, the first sprint within the armed
 * window applies a movement speed bonus. The boost ends after a few ticks
 * without running, or on logout, respawn or dimension change.
 */
@Mod.EventBusSubscriber(modid = "slenderman")
public final class SlenderSprint {
    private SlenderSprint() {
    }

    /**
     * The fixed id lets the boost be found and removed again, and lets the tick check avoid adding
     * it twice.
     */
    public static final UUID MODIFIER_ID = UUID.fromString("5b0d6a1e-3c2f-4a77-9d4e-51e0a7b1c0de");
    public static final boolean ENABLED = true;
    /** +37% movement speed, applied as a MULTIPLY_TOTAL modifier. */
    public static final double SPEED_BONUS = 0.37;

    /** Ticks the sprint stays armed before it must be used. */
    private static final int ARMED_TICKS = 300;
    /** Ticks in a row without running that end the boost. */
    private static final int STOP_TICKS = 6;
    private static final double MOVING_STEP = 0.04;

    /**
     * armed counts down the window while waiting. Once active, stopped counts consecutive ticks
     * without running.
     */
    private static final class State {
        int armed = ARMED_TICKS;
        boolean active;
        int stopped;
    }

    /**
     * Entries exist only for server players. They are removed on expiry, when the boost ends, and
     * on logout, respawn or dimension change.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /** Arm the sprint for this player, or re-arm it if not yet active. */
    public static void arm(Player player) {
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        // A new entry starts with the full window. Re-arming during an active boost changes
        // nothing.
        State state = STATES.get(player.m_20148_());
        if (state == null) {
            STATES.put(player.m_20148_(), new State());
        } else if (!state.active) {
            state.armed = ARMED_TICKS;
        }
    }

    /** Drop the boost and any state (logout, respawn, dimension change). */
    public static void clear(Player player) {
        if (player == null) {
            return;
        }
        STATES.remove(player.m_20148_());
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute != null && attribute.m_22111_(MODIFIER_ID) != null) {
            attribute.m_22120_(MODIFIER_ID);
        }
    }

    /** True when the boost is currently applied. */
    public static boolean isSprinting(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        return attribute != null && attribute.m_22111_(MODIFIER_ID) != null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs on the server at END phase, so the position deltas use this tick's final position.
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) {
            return;
        }
        Player player = event.player;
        State state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // Dead or spectating players lose both the boost and the state.
        if (!player.m_6084_() || player.m_5833_()) {
            clear(player);
            return;
        }
        double dx = player.m_20185_() - player.f_19854_;
        double dz = player.m_20189_() - player.f_19856_;
        // Needs the sprint flag and more than 0.04 blocks of horizontal movement this tick.
        // Comparing squares avoids a square root.
        boolean running = player.m_20142_() && dx * dx + dz * dz > MOVING_STEP * MOVING_STEP;
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        // Without the attribute the state is kept and nothing counts down.
        if (attribute == null) {
            return;
        }
        if (!state.active) {
            // The window is 300 ticks, 15 s at 20 ticks per second. On expiry the state is dropped
            // and no boost is given.
            if (--state.armed <= 0) {
                STATES.remove(player.m_20148_());
                return;
            }
            if (running) {
                state.active = true;
                state.stopped = 0;
                // If a modifier is already present, it is not added a second time.
                if (attribute.m_22111_(MODIFIER_ID) == null) {
                    attribute.m_22118_(new AttributeModifier(MODIFIER_ID, "slender_sprint",
                            SPEED_BONUS, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
        } else {
            // Any running tick resets the count. 6 idle ticks in a row end the boost and drop the
            // state, so a new arm() is needed.
            state.stopped = running ? 0 : state.stopped + 1;
            if (state.stopped >= STOP_TICKS) {
                clear(player);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event.getEntity());
    }
}
