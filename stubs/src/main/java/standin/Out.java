// Stand-in game: what the player would see and hear, printed as tagged lines (and kept for tests).
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();
    private static final Set<String> ONCE = new HashSet<>();
    private static Set<String> lastFrame = new HashSet<>();
    private static Set<String> thisFrame = new HashSet<>();
    public static boolean quiet;

    private Out() {}

    /** Something that happens now: printed each time. */
    public static void event(String tag, String text) {
        String line = "[" + tag + "] " + text;
        LINES.add(line);
        if (!quiet) System.out.println(line);
    }

    /** Printed the first time only (a missing texture or sound). */
    public static void once(String tag, String text) {
        if (ONCE.add(tag + text)) event(tag, text);
    }

    /** Drawn every frame: printed when it appears, not again while it stays from frame to frame. */
    public static void frame(String tag, String text) {
        String key = tag + "\u0000" + text;
        if (thisFrame.add(key) && !lastFrame.contains(key)) event(tag, text);
    }

    public static void endFrame() {
        lastFrame = thisFrame;
        thisFrame = new HashSet<>();
    }

    public static List<String> lines() {
        return LINES;
    }
}
