// Stand-in of Minecraft 1.19.2 (net.minecraft.network.chat): a literal or translated text.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final String text, key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Returns this unchanged and drops the style, where the game applies it to the text.
     */
    public MutableComponent m_130948_(Style style) { return this; }

    @Override
    public String getString() { return text != null ? text : translate(); }

    private String translate() {
        String pattern = null;
        // A key such as "message.slenderman.x" is looked up in the lang file of each of its parts' namespaces.
        for (String ns : ("minecraft." + key).split("\\.")) {
            pattern = lang(ns).get(key);
            if (pattern != null) break;
        }
        if (pattern == null) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            // String.format accepts any Java conversion such as %d, while the game's translated
            // text only knows %s and %n$s.
            return String.format(pattern, shown);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    private static Map<String, String> lang(String ns) {
        return LANG.computeIfAbsent(ns, n -> {
            Map<String, String> m = new HashMap<>();
            try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + n + "/lang/en_us.json")) {
                if (in == null) return m;
                Matcher e = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (e.find()) m.put(unescape(e.group(1)), unescape(e.group(2)));
            } catch (java.io.IOException ignored) {
            }
            return m;
        });
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { b.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> b.append(n);
            }
        }
        return b.toString();
    }

    @Override public String toString() { return getString(); }
}
