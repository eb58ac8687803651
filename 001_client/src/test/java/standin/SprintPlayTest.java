/*
 * Compares how far m_20189_ changes over 10 ticks of held W and LCONTROL before and after the
 * Slenderman's close teleport, expecting a ratio of 1.37. It then checks that the boost outlasts
 * releasing W for only a few ticks.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderSprint;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** His close teleport arms the sprint; running then is 37 % faster until the player stops. */
class SprintPlayTest {
    @Test
    void sprintAfterHeShowsUpCloseIsBoostedUntilStill() {
        Play p = new Play();
        ServerPlayer player = p.game.player();
        // The first 2 ticks are left out, so both measurements cover the same stretch of held
        // keys.
        p.run("key LCONTROL down", "key W down", "tick 2 fast");
        double z = player.m_20189_();
        p.run("tick 10 fast");
        double plain = player.m_20189_() - z;
        // God mode stops the sanity drain and the death sequence; the 360 ticks let his hunt step
        // through its teleports up to CLOSE, which arms the sprint.
        p.run("key W up", "/slender god on", "hold slenderman:slender_page_1", "use 2 64 2 up",
                "interact slenderman:slender_page", "tick 360 fast", "key W down", "tick 2 fast");
        z = player.m_20189_();
        p.run("tick 10 fast");
        assertEquals(1.37, (player.m_20189_() - z) / plain, 1e-3);
        p.run("key W up", "tick 5 fast");
        // The boost is still on 5 ticks after W is released and is gone by 8.
        assertTrue(SlenderSprint.isSprinting(player));
        p.run("tick 3 fast");
        assertFalse(SlenderSprint.isSprinting(player));
    }
}
