/*
 * Three ordered tests share one Play, so each starts from the world the last one left: placing
 * drawing papers, breaking the drawings, then spreading them by command.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderDecalEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Drawing papers, drawings spread by the command, and their upkeep. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DecalsPlayTest {
    static final Play p = new Play();

    /**
     * Only decals not yet removed count, in the order the level lists them.
     */
    static List<SlenderDecalEntity> decals() {
        List<SlenderDecalEntity> out = new ArrayList<>();
        for (Entity e : p.game.player().m_9236_().m_8583_()) if (e instanceof SlenderDecalEntity d && !d.m_213877_()) out.add(d);
        return out;
    }

    @Test @Order(1)
    void paperPlacesItsDrawingFallsBackToSmallerSizesOrSaysNoRoom() {
        // From a stack of three, the floor drawing is 2 or 3 tall and the wall at 5 70 5 fits only
        // height 1. A stone block right above the floor at 8 64 8 leaves no room, so the count
        // stays the same.
        p.run("hold slenderman:slender_decal_slender 3", "use 0 64 3 up");
        SlenderDecalEntity floor = decals().get(0);
        assertEquals(List.of(SlenderDecalEntity.SLENDER, Direction.UP), List.of(floor.getVariant(), floor.getFace()));
        assertTrue(floor.getDecalHeight() >= 2 && floor.getDecalHeight() <= 3, "height " + floor.getDecalHeight());
        p.run("/setblock 5 70 5 stone", "use 5 70 5 north");
        assertEquals(2, decals().size());
        assertEquals(1.0f, decals().stream().filter(d -> d != floor).findFirst().get().getDecalHeight());
        // Two uses in survival leave one paper of the three; creative places a drawing without
        // taking one.
        assertEquals(1, p.game.player().m_21205_().m_41613_());
        List<String> out = p.run("/setblock 8 65 8 stone", "use 8 64 8 up");
        assertTrue(out.contains("[actionbar] There is no room for the drawing here."), out.toString());
        assertEquals(2, decals().size());
        p.run("/gamemode creative", "use 0 64 -3 up");
        assertEquals(3, decals().size());
        assertEquals(1, p.game.player().m_21205_().m_41613_(), "kept in creative");
    }

    @Test @Order(2)
    void drawingBreaksOnAHitOrWithoutSupportAndIsSaved() {
        // The first decal past z = 2 is the one expected to remain at the end.
        SlenderDecalEntity floor = decals().stream().filter(d -> d.m_20189_() > 2).findFirst().get();
        List<String> out = p.run("attack slenderman:slender_decal");
        assertTrue(out.contains("[sound+] minecraft:entity.item_frame.break"), out.toString());
        assertEquals(2, decals().size());
        // Removing the stone takes away the wall drawing's support, so after 20 ticks only the
        // floor drawing is left.
        p.run("/setblock 5 70 5 air", "tick 20 fast");
        assertEquals(List.of(floor), decals());
        float height = floor.getDecalHeight();
        // A reload must bring back the same variant, face, height, spin and flip.
        p.run("reload");
        SlenderDecalEntity loaded = decals().get(0);
        assertEquals(List.of(SlenderDecalEntity.SLENDER, Direction.UP, height, floor.getSpin(), floor.isFlipped()),
                List.of(loaded.getVariant(), loaded.getFace(), loaded.getDecalHeight(), loaded.getSpin(), loaded.isFlipped()));
    }

    @Test @Order(3)
    void regenStampsTheLoadedChunksAroundThePlayer() {
        // A stone layer at y 64 over -64..79 gives regen room. The last chat line carries the
        // count, and that count plus the one survivor is the total, all within 80 blocks of the
        // origin; a radius of 7 is refused.
        p.run("/fill -64 64 -64 79 64 79 stone");
        List<String> out = p.run("/slenderdecals regen 4");
        int placed = Integer.parseInt(out.get(out.size() - 1).replace("[chat] Drawings placed: ", ""));
        assertTrue(placed > 0);
        assertEquals(placed + 1, decals().size());
        assertTrue(decals().stream().allMatch(d -> Math.abs(d.m_20185_()) < 80 && Math.abs(d.m_20189_()) < 80));
        assertTrue(p.run("/slenderdecals regen 7").get(0).startsWith("[error]"));
    }
}
