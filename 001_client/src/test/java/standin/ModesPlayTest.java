/*
 * Four ordered tests share one Play, each going on from the previous state: watch mode, god mode,
 * the kill command and the auto-watch that starts by itself.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderModes;
import com.example.slenderman.SlenderPages;
import com.example.slenderman.SlenderSanity;
import com.example.slenderman.SlendermanEntity;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** God and watch modes, the kill command and the auto-watch. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModesPlayTest {
    static final Play p = new Play();

    /**
     * Every Slenderman in the player's box grown by 256.
     */
    static List<SlendermanEntity> slendermen() {
        ServerPlayer player = p.game.player();
        return player.m_9236_().m_45976_(SlendermanEntity.class, player.m_20191_().m_82400_(256));
    }

    @Test @Order(1)
    void watchBringsHimAtOnceAndHeKeepsFarOff() {
        // Watch on sets sanity from 40 to 0 and places him 35 to 57 blocks off; watched for 300
        // ticks, he stays a watcher at 18 or more blocks and the player lives.
        SlenderSanity.set(p.game.player(), 40);
        p.run("/slender watch on");
        assertEquals(0, SlenderSanity.get(p.game.player()));
        double d = slendermen().get(0).m_20270_(p.game.player());
        assertTrue(d > 35 && d < 57, "at " + d);
        p.run("lookat slenderman:slenderman", "tick 300 fast");
        assertTrue(slendermen().get(0).isWatcher());
        assertTrue(slendermen().get(0).m_20270_(p.game.player()) >= 18);
        assertTrue(p.game.player().m_6084_());
    }

    @Test @Order(2)
    void godKeepsSanityAndLifeAndToggles() {
        SlenderSanity.set(p.game.player(), 40);
        // With god on and watch off, after 400 ticks sanity is still 0, the player is alive and he
        // is within 10 blocks; the feedback is checked only by its prefix.
        List<String> out = p.run("/slender god", "/slender watch off", "tick 400 fast");
        assertTrue(out.get(0).startsWith("[feedback] God Mode: ВКЛ"), out.get(0));
        assertEquals(0, SlenderSanity.get(p.game.player()));
        assertTrue(p.game.player().m_6084_());
        assertTrue(slendermen().get(0).m_20270_(p.game.player()) < 10, "he hunts");
        assertTrue(p.run("/slender god").get(0).startsWith("[feedback] God Mode: ВЫКЛ"));
        assertFalse(SlenderModes.isGod(p.game.player()));
    }

    @Test @Order(3)
    void killRemovesEverySlendermanAndResetsPages() {
        p.run("look 0 0", "hold slenderman:slender_page_1", "use 2 64 2 up", "interact slenderman:slender_page");
        assertEquals(1, SlenderPages.get(p.game.player()));
        // Kill removes every Slenderman, resets pages from 1 to 0 and reports the count, 1 here.
        List<String> out = p.run("/slender kill", "tick 1 fast");
        assertTrue(slendermen().isEmpty());
        assertEquals(0, SlenderPages.get(p.game.player()));
        assertTrue(out.contains("[feedback] Slenderman убит (1), страницы сброшены"), out.toString());
    }

    @Test @Order(4)
    void autoWatchStartsWithHimAndHintsOnce() {
        ServerPlayer player = p.game.player();
        // Up to 200 runs of 1000 ticks until auto-watch turns on, which must bring exactly one
        // Slenderman.
        for (int i = 0; i < 200 && !SlenderModes.isAutoWatch(player); i++) p.run("tick 1000 fast");
        assertTrue(SlenderModes.isAutoWatch(player));
        assertEquals(1, slendermen().size());
        // Over 2460 ticks the chase hint must show exactly once.
        List<String> out = p.run("tick 2460 fast");
        assertEquals(1, out.stream().filter(l -> l.equals("[hud] Someone is chasing you.")).count(), out.toString());
        // watch off ends watch mode as well.
        p.run("/slender watch off");
        assertFalse(SlenderModes.isWatch(player));
    }
}
