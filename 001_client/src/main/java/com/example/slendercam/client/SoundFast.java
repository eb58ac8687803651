package com.example.slendercam.client;

import com.mojang.blaze3d.audio.Channel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.lwjgl.openal.AL10;

/** Sets the volume of a playing sound straight on its openal source, and
 * only when the value really changed. The engine internals are found by
 * reflection; if that ever fails, this switches itself off and callers
 * can fall back to setting the volume the normal way. */
 final class SoundFast {
       private SoundFast() {}

    private static boolean failed;
      private static Field engineField;
    private static Field map;
      private static Field src;
    private static Method execute;

    /** What each sound was last told, so a call where the number didn't move costs nothing */
      private static final Map<SoundInstance, Float> sent = new IdentityHashMap<>();

       static boolean working() {
        return !failed;
    }

      static void forget() {
        sent.clear();
    }

      static void push(SoundManager sm, SoundInstance inst, float gain) {
        // A null instance is ignored. Once failed is set it never resets, so every later call
        // returns here.
        if (failed || inst == null) return;
        try {
            // The lookups run once. Any failure throws into the catch below and switches the class
            // off for good.
            if (engineField == null) {
                // the one field that is a SoundEngine
                for (Field f : SoundManager.class.getDeclaredFields()) {
                    if (f.getType() == SoundEngine.class) { f.setAccessible(true); engineField = f; break; }
                }
                if (engineField == null) throw new IllegalStateException("engine field");
                // the handle's method that takes a Consumer and runs it on the channel
                for (Method m : ChannelAccess.ChannelHandle.class.getDeclaredMethods()) {
                    Class<?>[] pt = m.getParameterTypes();
                    if (m.getParameterCount() == 1 && pt[0] == Consumer.class) { m.setAccessible(true); execute = m; break; }
                }
                if (execute == null) throw new IllegalStateException("execute method");
                // The channel's source id: its only final instance int
                for (Field f : Channel.class.getDeclaredFields()) {
                    if (f.getType() == int.class && Modifier.isFinal(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true); src = f; break;
                    }
                }
                if (src == null) throw new IllegalStateException("source field");
            }
            Object engine = engineField.get(sm);
            // The map field is recognised only by a ChannelHandle inside it, so the search repeats
            // on each call until some sound is playing. After that the field is fixed, but its map
            // is read fresh every call.
            if (map == null) {
                // the only map in the engine holding ChannelHandles
                for (Field f : SoundEngine.class.getDeclaredFields()) {
                    if (!Map.class.isAssignableFrom(f.getType())) continue;
                    f.setAccessible(true);
                    Map<?, ?> m = (Map<?, ?>) f.get(engine);
                    if (m == null) continue;
                    for (Object v : m.values()) {
                        if (v instanceof ChannelAccess.ChannelHandle) { map = f; break; }
                    }
                    if (map != null) break;
                }
                // no channel is playing yet - search again on the next call
                if (map == null) return;
            }
            Object handle = ((Map<?, ?>) map.get(engine)).get(inst);
            if (!(handle instanceof ChannelAccess.ChannelHandle)) return;
            // Clamped before caching, so 1.4 and then 1.2 both become 1 and only the first is
            // sent.
            float g = Math.max(0f, Math.min(1f, gain));
            Float last = sent.get(inst);
            // Unboxed float comparison. The map is identity-keyed, so equal but distinct instances
            // are tracked separately, and entries stay until forget().
            if (last != null && last == g) return;
            // Recorded before the job runs. If the job fails, the entry still counts as sent, but
            // failed then stops all later calls.
            sent.put(inst, g);
            final Field s = src;
            Consumer<Channel> job = ch -> {
                // A failure here sets failed without printing anything.
                try { AL10.alSourcef(s.getInt(ch), AL10.AL_GAIN, g); }
                catch (Throwable t) { failed = true; }
            };
            execute.invoke(handle, job);
        } catch (Throwable t) {
            failed = true;
            System.out.println("[slendercam] fast sound volume is off: " + t);
        }
    }
}
