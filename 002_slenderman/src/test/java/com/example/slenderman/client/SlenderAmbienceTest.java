package com.example.slenderman.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import java.lang.reflect.Field;
import org.junit.jupiter.api.*;
import standin.Game;
import standin.Out;

/** The ambience's zone (open, enclosed, deep) with its two-sample hysteresis, and the page line's fade. */
class SlenderAmbienceTest {
    static Game game;

    @BeforeAll static void start() throws Exception {
        Out.quiet = true;
        game = new Game();
        // Ten ticks of warm-up run before any zone sample is taken.
        game.act("tick 10 fast");
    }

    static int get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    static int zoneAfter(String... actions) throws Exception {
        for (String a : actions) game.act(a);
        game.act("tick 5 fast"); // one sample
        return get(SlenderAmbience.class, "zone");
    }

    @Test void zoneHysteresis() throws Exception {
        assertEquals(0, get(SlenderAmbience.class, "zone"));
        // The hollow box with a roof at 70 gives a first enclosed sample, which is only pending,
        // so the zone stays 0.
        assertEquals(0, zoneAfter("/fill -3 65 -3 3 70 3 stone", "/fill -2 65 -2 2 69 2 air"));
        assertEquals(1, zoneAfter());
        assertEquals(1, zoneAfter("/fill -3 70 -3 3 70 3 air"));
        assertEquals(1, zoneAfter("/fill -3 70 -3 3 70 3 stone"), "a sample of the current zone drops the pending one");
        assertEquals(1, zoneAfter("/fill -3 70 -3 3 70 3 air"));
        assertEquals(0, zoneAfter());
        // The first sample of the taller box is only pending, so its result is not checked; the
        // next one switches to deep.
        zoneAfter("/fill -3 65 -3 3 85 3 stone", "/fill -2 65 -2 2 84 2 air");
        assertEquals(2, zoneAfter(), "roof 18 above the head");
        // The roof layer alone is left, with no walls, and this first sample is likewise only
        // pending.
        zoneAfter("/fill -3 65 -3 3 85 3 air", "/fill -3 70 -3 3 70 3 stone");
        assertEquals(0, zoneAfter(), "a roof without walls is open");
    }

    static boolean drawn(int ticksLeft, float partial) throws Exception {
        Field f = PageHud.class.getDeclaredField("ticksLeft");
        f.setAccessible(true);
        f.setInt(null, ticksLeft);
        // Two frame ends run before the line count is taken, so only the render below can add to
        // it.
        Out.endFrame();
        Out.endFrame();
        int n = Out.lines().size();
        // 427 by 240 is the screen size, and the partial tick smooths the fade between ticks.
        PageHud.render(null, new PoseStack(), partial, 427, 240);
        return Out.lines().size() > n;
    }

    @Test void pageLineFadesOverFourSeconds() throws Exception {
        PageHud.show(3);
        // Showing a page count starts 80 ticks, which is four seconds.
        assertEquals(80, get(PageHud.class, "ticksLeft"));
        // At the full 80 ticks with no partial tick, the fade-in starts from nothing.
        assertFalse(drawn(80, 0f), "fades in from nothing");
        assertTrue(drawn(40, 0.5f));
        assertEquals("[hud] 3 of 8 Pages Collected", Out.lines().get(Out.lines().size() - 1));
        // With 1 tick left and 0.97 of it gone, the line has faded out.
        assertFalse(drawn(1, 0.97f), "faded out at the end");
        assertFalse(drawn(0, 0f));
        PageHud.showHint();
        assertTrue(drawn(40, 0f));
        assertEquals("[hud] " + PageHud.HINT_TEXT, Out.lines().get(Out.lines().size() - 1));
        PageHud.show(4);
        game.act("pause");
        game.act("tick 20 fast");
        // While paused, the 20 ticks leave the countdown at 80.
        assertEquals(80, get(PageHud.class, "ticksLeft"), "stands still while paused");
        game.act("key ESCAPE");
        game.act("tick 30 fast");
        // After ESCAPE, 30 ticks bring it from 80 to 50.
        assertEquals(50, get(PageHud.class, "ticksLeft"));
    }
}
