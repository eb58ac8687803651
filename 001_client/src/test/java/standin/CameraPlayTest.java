/*
 * Plays a session by text commands on Play: one page is placed and the player is held near
 * Slenderman, looking at him, until sanity reaches 70. The recorded output is then checked for the
 * static loops in order, the H key hiding and showing the hotbar, and /camaudio switching its two
 * mixes.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderSanity;
import com.example.slenderman.SlendermanEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** The static by the player's loss, the H key, /camaudio. */
class CameraPlayTest {
    @Test void glitchSoundsHudKeyAndAudioModes() {
        Play p = new Play();
        p.run("/time set 1000", "hold slenderman:slender_page_1", "use 2 64 2 up", "interact slenderman:slender_page", "/slender watch off", "tick fast");
        List<String> out = new ArrayList<>();
        // Up to 300 ticks. Whenever he is more than 12 blocks off, the player is moved 10 blocks
        // east of him at y 65 and turned to face him, so the loss keeps rising.
        for (int i = 0; i < 300 && SlenderSanity.get(p.game.player()) < 70; i++) { // kept 10 blocks from him, looking at him
            for (Entity e : p.game.player().m_9236_().m_8583_())
                if (e instanceof SlendermanEntity && e.m_20270_(p.game.player()) > 12)
                    p.run(String.format(Locale.ROOT, "/tp %.1f 65 %.1f", e.m_20185_() + 10, e.m_20189_()), "lookat slenderman:slenderman");
            out.addAll(p.run("tick"));
        }
        // Looking straight down gives ten ticks in which he is not seen.
        out.addAll(p.run("look 0 90", "tick 10"));
        for (String s : new String[] {"light_full", "medium_full", "heavy_full", "glitch_"})
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound+] slendercamfx:static_" + s)), s);
        assertTrue(out.indexOf("[sound+] slendercamfx:static_light_full") < out.indexOf("[sound+] slendercamfx:static_medium_full"));
        assertFalse(out.contains("[hud] hotbar"));
        // The hotbar starts hidden; one H shows it, and two more presses hide it and show it
        // again.
        assertTrue(p.run("key H", "tick").contains("[hud] hotbar"));
        assertTrue(p.run("key H", "tick", "key H", "tick").contains("[hud] hotbar"));
        out = p.run("/camaudio", "/camaudio original off", "tick 3", "/camaudio fast off");
        // Fast mode reports unavailable. Turning original off stops the light loop, and the medium
        // track starts again after the first two lines as the other mix.
        assertEquals("[feedback] Camera audio: original ON, fast ON (unavailable)", out.get(0));
        assertTrue(out.containsAll(List.of("[feedback] Camera audio: original OFF, fast ON (unavailable)",
                "[sound-] slendercamfx:static_light_full", "[feedback] Camera audio: original OFF, fast OFF (unavailable)")), "audio modes");
        assertTrue(out.indexOf("[sound+] slendercamfx:static_medium_full") > 1, "the alternative mix's medium track");
    }
}
