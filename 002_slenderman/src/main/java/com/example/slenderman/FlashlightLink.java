package com.example.slenderman;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Reads whether a flashlight from a separate mod is switched on, without compile-time linking
 * to it.
 *
 * <p>The state is read from the player's persistent data under {@value #STATE_KEY}, stamped with
 * the game time in {@value #TIME_KEY}; a state older than a few seconds counts as off.
 *
 * <p>Meaning: {@link #ON} = lit; {@link #FOCUSED} = lit and focused.
 */
public final class FlashlightLink {

    public static final String STATE_KEY = "slenderflashlight_state";
    public static final String TIME_KEY = "slenderflashlight_state_time";
    public static final int NONE = 0;
    public static final int ON = 1;
    public static final int FOCUSED = 2;

    /**
     * 40 ticks is two seconds at 20 ticks per second.
     */
    private static final long FRESH_TICKS = 40L; // a stale state counts as off

    private FlashlightLink() {}

    public static int state(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(STATE_KEY)) return NONE;
        long age = player.f_19853_.m_46467_() - data.m_128454_(TIME_KEY);
        // A stamp later than the current game time counts as off, just like one older than
        // FRESH_TICKS.
        if (age < 0L || age > FRESH_TICKS) return NONE;
        // The stored value is returned as is. isOn and isOnAndFocused compare with >=, so they
        // rely on NONE < ON < FOCUSED.
        return data.m_128451_(STATE_KEY);
    }

    public static boolean isOn(Player player) {
        return state(player) >= ON;
    }

    public static boolean isOnAndFocused(Player player) {
        return state(player) >= FOCUSED;
    }

    /** Best-effort: knock any lit Flashlight in the player's inventory back to off. */
    public static void turnOffAll(Player player) {
        List<ItemStack> all = new ArrayList<>();
        all.addAll(player.m_150109_().f_35974_);
        all.addAll(player.m_150109_().f_35976_);
        for (ItemStack stack : all) {
            // Items are matched by class simple name only. Any item class whose name contains
            // "Flashlight" is handled.
            if (stack.m_41619_() || !stack.m_41720_().getClass().getSimpleName().contains("Flashlight")) continue;
            boolean done = false;
            for (Method m : stack.m_41720_().getClass().getMethods()) {
                String n = m.getName();
                Class<?>[] pt = m.getParameterTypes();
                // Only static (ItemStack, boolean) methods with one of these names are invoked.
                // Other signatures are passed over, and any reflective failure is swallowed so the
                // remaining stacks are still processed.
                if (!(n.equals("setOn") || n.equals("setLit") || n.equals("setActive")
                        || n.equals("setEnabled") || n.equals("setState"))) continue;
                try {
                    if (Modifier.isStatic(m.getModifiers()) && pt.length == 2
                            && pt[0] == ItemStack.class && pt[1] == boolean.class) {
                        m.invoke(null, stack, false);
                        done = true;
                        break;
                    }
                } catch (Throwable ignored) {}
            }
            // Also clear any on/off flag kept in the stack's tag.
            CompoundTag tag = stack.m_41783_();
            if (tag == null) continue;
            // Tag flags are cleared for every matching stack, whether or not a setter was called
            // above.
            for (String k : new String[]{"on", "On", "ON", "lit", "Lit", "active", "Active",
                    "enabled", "isOn", "turnedOn", "flashlight_on"}) {
                if (tag.m_128441_(k)) {
                    // A key is rewritten only with its existing type. Keys of any other type are
                    // left alone.
                    byte ty = tag.m_128435_(k);
                    if (ty == 1) tag.m_128379_(k, false);        // byte / boolean tag
                    else if (ty == 3) tag.m_128405_(k, 0);       // int tag
                }
            }
        }
    }
}
