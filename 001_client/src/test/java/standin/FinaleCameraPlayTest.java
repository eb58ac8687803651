/*
 * Collects all eight pages and ticks, at most 1200 times, until the wake wind starts, reading the
 * last uploaded vertex buffer each tick to spot full-screen flashes. It then checks the flash
 * order, the forced static after the eighth page and the wake sounds.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferUploader;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The eighth page's finale calls the camera's flashes, teleport flashes, black flash and wake. */
class FinaleCameraPlayTest {
    @Test void finaleEffects() {
        Play p = new Play();
        p.run("/time set 1000");
        for (int i = 1; i <= 8; i++) p.run("hold slenderman:slender_page_" + i, "use 2 64 " + i + " up", "interact slenderman:slender_page");
        List<String> out = new ArrayList<>(), flashes = new ArrayList<>();
        String last = "";
        for (int i = 0; i < 1200 && !out.contains("[sound+] slendercamwake:wake_wind"); i++) {
            // Cleared each tick so a buffer from an earlier tick is not read again.
            BufferUploader.last = null;
            out.addAll(p.run("tick"));
            var v = BufferUploader.last == null ? null : BufferUploader.last.vertices();
            // A four-vertex quad at least 427 wide counts as a flash, white when the first
            // vertex's fourth value is above 0.5 and black otherwise. Only a change from the last
            // tick is recorded, so a long flash counts once.
            String now = v != null && v.size() == 4 && v.get(1)[0] - v.get(0)[0] >= 427 ? (v.get(0)[3] > 0.5f ? "white" : "black") : "";
            if (!now.isEmpty() && !now.equals(last)) flashes.add(now);
            last = now;
        }
        assertEquals("white", flashes.get(0), flashes::toString);
        assertEquals("black", flashes.get(flashes.size() - 1), flashes::toString);
        // Expected: first white, last black, six or seven changes in all.
        assertTrue(flashes.size() >= 6 && flashes.size() <= 7, flashes::toString);
        int page = out.indexOf("[hud] 8 of 8 Pages Collected"), heavy = out.indexOf("[sound+] slendercamfx:static_heavy_full");
        assertTrue(page >= 0 && page < heavy && heavy < out.indexOf("[sound+] slenderman:roaming"), "static forced at the eighth page");
        assertTrue(out.containsAll(List.of("[sound+] slendercamwake:wake_gasp", "[sound+] slendercamwake:wake_rustle")), "wake foley");
    }
}
