// Stand-in of Minecraft 1.19.2 (com.mojang.blaze3d.platform): key names and codes, and the keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InputConstants {
    private static final Map<String, Integer> KEYS = new HashMap<>();
    /** Keyboard keys held down now (the stand-in's physical keyboard). */
    public static final Set<Integer> DOWN = new HashSet<>();
    static {
        for (char c = 'a'; c <= 'z'; c++) KEYS.put(String.valueOf(c), (int) Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) KEYS.put(String.valueOf(c), (int) c);
        for (int i = 1; i <= 12; i++) KEYS.put("f" + i, 289 + i);
        Object[] named = {"space", 32, "apostrophe", 39, "comma", 44, "minus", 45, "period", 46, "slash", 47,
            "grave.accent", 96, "escape", 256, "enter", 257, "tab", 258, "backspace", 259, "right", 262, "left", 263,
            "down", 264, "up", 265, "left.shift", 340, "left.control", 341, "left.alt", 342, "right.shift", 344,
            "right.control", 345, "right.alt", 346};
        for (int i = 0; i < named.length; i += 2) KEYS.put((String) named[i], (Integer) named[i + 1]);
    }

    /**
     * Ignores the window and reads DOWN in this stub, unlike Minecraft, which asks GLFW for the
     * key's current state.
     */
    public static boolean m_84830_(long window, int key) { return DOWN.contains(key); }

    /** "key.keyboard.h" -> H */
    public static Key m_84851_(String name) {
        Integer code = name.startsWith("key.keyboard.") ? KEYS.get(name.substring(13)) : null;
        return code == null ? f_84822_ : Type.KEYSYM.m_84895_(code);
    }

    public static final Key f_84822_ = new Key("key.keyboard.unknown", Type.KEYSYM, -1);

    public enum Type {
        /**
         * Only KEYSYM exists in this stub; Minecraft also has SCANCODE and MOUSE key types.
         */
        KEYSYM;

        public Key m_84895_(int value) {
            String name = null;
            for (Map.Entry<String, Integer> e : KEYS.entrySet()) if (e.getValue() == value) name = "key.keyboard." + e.getKey();
            return new Key(name == null ? "key.keyboard.unknown" : name, this, value);
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) { this.name = name; this.type = type; this.value = value; }

        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }
        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
        @Override public String toString() { return name; }
    }
}
