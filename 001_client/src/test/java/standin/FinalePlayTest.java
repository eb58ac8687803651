/*
 * Drives the finale after the eighth page through its stages and checks each one: the calm, which
 * still lets damage land; the turn, with Slenderman behind the player; the runs, with teleports;
 * and the blackout, which resets the player, the time and sanity.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderFinale;
import com.example.slenderman.SlenderSanity;
import com.example.slenderman.SlendermanEntity;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The eighth page runs the finale from the calm through the turn and the runs to the blackout. */
class FinalePlayTest {
    @Test
    void eighthPageRunsTheFinale() {
        Play p = new Play();
        p.run("/time set 1000");
        for (int n = 1; n <= 8; n++) p.run("hold slenderman:slender_page_" + n, "use 2 64 2 up", "interact slenderman:slender_page");
        ServerPlayer player = p.game.player();
        // Right after the eighth page the stage is calm and damage still lands.
        assertEquals(SlenderFinale.STAGE_CALM, SlenderFinale.stage(player));
        assertTrue(player.m_6469_(DamageSource.f_19318_, 1), "the calm does not shield");
        p.run("tick 99 fast");
        assertEquals(SlenderFinale.STAGE_CALM, SlenderFinale.stage(player));
        // After 99 + 41 = 140 ticks the stage is the turn and damage is refused; the test wants
        // his offset's product with the look vector below 0.
        p.run("tick 41 fast");
        assertEquals(SlenderFinale.STAGE_TURN, SlenderFinale.stage(player));
        assertFalse(player.m_6469_(DamageSource.f_19318_, 1));
        SlendermanEntity slender = player.m_9236_().m_45976_(SlendermanEntity.class, player.m_20191_().m_82400_(16)).get(0);
        assertTrue(player.m_20154_().m_82526_(slender.m_20182_().m_82546_(player.m_20182_())) < 0, "behind the player");

        p.run("tick 60 fast");
        // The turn lasts past 200 ticks because it waits on sanity; single ticks, at most 300, run
        // until the run stage starts.
        assertEquals(SlenderFinale.STAGE_TURN, SlenderFinale.stage(player), "the turn waits on sanity");
        assertTrue(SlenderSanity.get(player) < 100);
        for (int i = 0; i < 300 && SlenderFinale.stage(player) == SlenderFinale.STAGE_TURN; i++) p.run("tick 1");
        assertEquals(SlenderFinale.STAGE_RUN, SlenderFinale.stage(player), "the view turned to him and sanity filled");
        // The teleport puts the player 19 to 41 blocks from x = z = 0, with him 2.2 to 4.8 blocks
        // away.
        double jump = Math.hypot(player.m_20185_(), player.m_20189_());
        assertTrue(jump > 19 && jump < 41, "teleported " + jump);
        double off = Math.hypot(slender.m_20185_() - player.m_20185_(), slender.m_20189_() - player.m_20189_());
        assertTrue(off > 2.2 && off < 4.8, "he is " + off + " off");
        // 399 ticks stay in the run and 101 more reach the blackout, which bounds it to four or
        // five runs.
        p.run("tick 399 fast");
        assertEquals(SlenderFinale.STAGE_RUN, SlenderFinale.stage(player), "at least four runs");
        List<String> out = p.run("tick 101 fast");
        assertEquals(SlenderFinale.STAGE_BLACK, SlenderFinale.stage(player), "at most five runs");
        // The blackout puts the player at 0.5 65 0.5, turns the time to at least 12600 of 24000,
        // removes him and zeroes sanity; 230 ticks later the finale is over.
        assertEquals(new Vec3(0.5, 65, 0.5), player.m_20182_());
        assertTrue(p.game.server().m_129783_().m_46468_() % 24000 >= 12600, "day turned to night");
        assertTrue(slender.m_213877_());
        assertEquals(0, SlenderSanity.get(player));
        p.run("tick 230 fast");
        assertFalse(SlenderFinale.active(player));
        // A page taken afterwards must play again the sounds paused at the blackout.
        out = p.run("hold slenderman:slender_page_1", "use 5 64 5 up", "interact slenderman:slender_page", "tick 41 fast");
        assertTrue(out.contains("[sound-] slenderman:page_grab"), "the sounds paused at the blackout run again: " + out);
    }
}
