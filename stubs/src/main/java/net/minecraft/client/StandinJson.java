// Stand-in game helper (not part of Minecraft): a small JSON reader for sounds.json and shader json files.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class StandinJson {
    private final String s;
    private int p;

    private StandinJson(String s) { this.s = s; }

    /** The classpath resource assets/NS/PATH, or null when no resource holds it. */
    public static URL asset(ResourceLocation loc) {
        return StandinJson.class.getClassLoader().getResource("assets/" + loc.m_135827_() + "/" + loc.m_135815_());
    }

    /** Reads the JSON asset; null when it is missing. */
    public static Object read(ResourceLocation loc) throws IOException {
        URL url = asset(loc);
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static Object parse(String text) throws IOException {
        StandinJson j = new StandinJson(text);
        Object v = j.value();
        if (j.skip() < text.length()) throw j.error();
        return v;
    }

    private IOException error() { return new IOException("bad JSON at " + p); }

    private int skip() {
        while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
        return p;
    }

    private Object value() throws IOException {
        if (skip() >= s.length()) throw error();
        char c = s.charAt(p);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            p++;
            if (skip() < s.length() && s.charAt(p) == '}') { p++; return m; }
            do {
                skip();
                String k = string();
                if (skip() >= s.length() || s.charAt(p++) != ':') throw error();
                // A repeated key keeps its last value, since put replaces the earlier one.
                m.put(k, value());
            } while (next('}'));
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p++;
            if (skip() < s.length() && s.charAt(p) == ']') { p++; return l; }
            do l.add(value()); while (next(']'));
            return l;
        }
        if (c == '"') return string();
        for (String w : new String[] {"true", "false", "null"})
            if (s.startsWith(w, p)) { p += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int start = p;
        while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
        // Every number comes back as a Double, integers included, so JSON 3 reads as 3.0.
        try { return Double.valueOf(s.substring(start, p)); } catch (NumberFormatException e) { throw error(); }
    }

    /** After an element: true on ',', false on the closing bracket. */
    private boolean next(char close) throws IOException {
        if (skip() >= s.length()) throw error();
        char c = s.charAt(p++);
        if (c == ',') return true;
        if (c == close) return false;
        throw error();
    }

    private String string() throws IOException {
        if (p >= s.length() || s.charAt(p) != '"') throw error();
        StringBuilder b = new StringBuilder();
        for (p++; p < s.length(); p++) {
            char c = s.charAt(p);
            if (c == '"') { p++; return b.toString(); }
            if (c == '\\') {
                char e = s.charAt(++p);
                switch (e) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(p + 1, p + 5), 16)); p += 4; }
                    default -> b.append(e);
                }
            } else b.append(c);
        }
        throw error();
    }
}
