/*
 * One page is placed, watch is turned off and the player looks at Slenderman until sanity drains
 * and he kills. The output must show the scream before the death message and the retry screen. The
 * retry button must respawn the player with pages cleared, sanity low and auto-watch off, and
 * after a second death the other button must lead to the title screen.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderModes;
import com.example.slenderman.SlenderPages;
import com.example.slenderman.SlenderSanity;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** Looked at, he drains sanity and kills; the retry screen respawns into a new life or quits. */
class DeathPlayTest {
    @Test
    void heKillsTheWatcherAndRetryStartsANewLife() {
        Play p = new Play();
        p.run("hold slenderman:slender_page_1", "use 2 64 2 up", "interact slenderman:slender_page");
        List<String> out = p.run("/slender watch off", "lookat slenderman:slenderman", "tick 40 fast");
        // After 40 ticks sanity must be part way, neither untouched nor full.
        float early = SlenderSanity.get(p.game.player());
        out.addAll(p.run("tick 560 fast"));
        assertTrue(early > 0 && early < 100, "sanity " + early);
        assertTrue(out.containsAll(List.of("[sound+] slenderman:scream", "[sound-] slenderman:page_ambient_1",
                "[death] Player was taken by the Slenderman", "[screen] SlenderRetryScreen")), out.toString());
        assertTrue(out.indexOf("[sound+] slenderman:scream") < out.indexOf("[death] Player was taken by the Slenderman"));
        // Auto-watch is switched on so the respawn can be seen to turn it off.
        SlenderModes.startAutoWatch(p.game.player(), 10000);
        // 213,120 is where the retry button is clicked; the click at 205,138 later quits.
        out = p.run("click 213 120", "tick 10");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[respawn]")), out.toString());
        assertEquals(0, SlenderPages.get(p.game.player()));
        assertTrue(SlenderSanity.get(p.game.player()) < 20, "sanity starts over, less what he drained since");
        assertFalse(SlenderModes.isAutoWatch(p.game.player()));
        p.run("tick 90");
        // Ninety ticks after the respawn no screen is left open.
        assertNull(Minecraft.m_91087_().f_91080_);

        out = p.run("lookat slenderman:slenderman", "tick 900 fast");
        assertTrue(out.contains("[screen] SlenderRetryScreen"));
        out = p.run("click 205 138", "tick 10");
        assertEquals("TitleScreen", Minecraft.m_91087_().f_91080_.getClass().getSimpleName(), out.toString());
    }
}
