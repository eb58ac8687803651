/*
 * Exercises the page feature end to end through one shared Play, with the tests run in declared
 * order because each one builds on the world left by the one before: hung pages, the stone at 4 66
 * 4, the page count and the spawned Slenderman. The all helper gathers live entities of one type
 * from the player's level so tests can count pages, items and the Slenderman. Test 1 checks
 * registrations and renderers. Tests 2 to 4 cover hanging, collecting, losing support, creative
 * removal and reload. Test 5 resets the count and scans all printed output for problem lines.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderPageEntity;
import com.example.slenderman.SlenderPages;
import com.example.slenderman.SlendermanEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The start, hanging, collecting and keeping pages, and the reset. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PagesPlayTest {
    /**
     * The game is shared by every test, so state carries across them and the Order annotations are
     * what keep the assertions valid.
     */
    static final Play p = new Play();

    static <T> List<T> all(Class<T> type) {
        List<T> out = new ArrayList<>();
        // Keeps entities that match the type, skipping any for which m_213877_() is true; the
        // order is the level's iteration order, which test 4 relies on when it takes element 0.
        for (Entity e : p.game.player().m_9236_().m_8583_()) if (type.isInstance(e) && !e.m_213877_()) out.add(type.cast(e));
        return out;
    }

    @Test @Order(1)
    void startRegistersItemsEntitiesAndRenderers() {
        // Each id is passed as the assertion message, so a failure names the item that was not
        // registered.
        for (String id : List.of("slender_page_1", "slender_page_8", "slender_decal_white", "slender_decal_slender",
                "slender_decal_tree_a", "slender_decal_tree_b"))
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("slenderman", id)), id);
        // A page, a decal and, through watch mode, a Slenderman are put in the world; the two
        // ticks let them reach the entity list read below.
        p.run("hold slenderman:slender_page_1", "use 2 64 2 up", "hold slenderman:slender_decal_white", "use 0 64 5 up",
                "/slender watch on", "tick 2 fast");
        List<String> types = new ArrayList<>();
        for (Entity e : Minecraft.m_91087_().f_91073_.m_104735_()) {
            String type = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
            // Only types in the slenderman namespace count, and only when the renderer lookup
            // m_114382_ returns something, so the check proves that a renderer exists and not just
            // that the type is registered.
            if (type.startsWith("slenderman:") && Minecraft.m_91087_().m_91290_().m_114382_(e) != null) types.add(type);
        }
        assertTrue(types.containsAll(List.of("slenderman:slenderman", "slenderman:slender_page", "slenderman:slender_decal")), types.toString());
        // Removes everything test 1 placed, with the page hit in creative mode because survival
        // hits leave pages in place, so test 2 starts with no page in the world.
        p.run("/slender watch off", "/slender kill", "attack slenderman:slender_decal", "/gamemode creative", "attack slenderman:slender_page");
    }

    @Test @Order(2)
    void pageHangsOnceOnASturdyFaceTurnedByYawAndIsUsedUp() {
        // Three copies of page 3 are held with yaw 90. The first use hangs a page; the repeated
        // use on the same face and the use at 2 80 2 must add none, so one page remains and the
        // stack drops from 3 to 2.
        p.run("/gamemode survival", "hold slenderman:slender_page_3 3", "look 90 0", "use 2 64 2 up", "use 2 64 2 up", "use 2 80 2 up");
        List<SlenderPageEntity> pages = all(SlenderPageEntity.class);
        assertEquals(1, pages.size());
        SlenderPageEntity page = pages.get(0);
        assertEquals(3, page.getPage());
        assertEquals(Direction.UP, page.getFace());
        // The tolerance of 20.001 lets the roll land anywhere within about 20 degrees of the yaw
        // of 90.
        assertEquals(90, page.getRoll(), 20.001);
        // 65.015 is the top face of the block at y 64, which lies at 65, plus a 0.015 offset.
        assertEquals(65.015, page.m_20186_(), 1e-9);
        assertEquals(2, p.game.player().m_21205_().m_41613_());
        // In creative mode a second page is hung on the north face of new stone, and the held
        // stack stays at 2.
        p.run("/gamemode creative", "/setblock 4 66 4 stone", "use 4 66 4 north", "look 0 0");
        assertEquals(2, all(SlenderPageEntity.class).size());
        assertEquals(2, p.game.player().m_21205_().m_41613_(), "kept in creative");
    }

    @Test @Order(3)
    void collectingCountsSyncsAndBringsOneSlenderman() {
        // Collects the page at 2 64 2, which leaves only page 3 on the stone at 4 66 4, as test 4
        // relies on.
        List<String> out = p.run("/gamemode survival", "interact slenderman:slender_page", "tick 2 fast");
        assertEquals(1, SlenderPages.get(p.game.player()));
        assertTrue(out.containsAll(List.of("[hud] 1 of 8 Pages Collected", "[sound+] slenderman:page_grab",
                "[sound+] slenderman:page_ambient_1")), out.toString());
        assertEquals(1, all(SlendermanEntity.class).size());
        out = p.run("hold slenderman:slender_page_2", "use 2 64 2 up", "interact slenderman:slender_page", "tick 2 fast");
        assertTrue(out.contains("[hud] 2 of 8 Pages Collected"), out.toString());
        // A second collection still leaves exactly one Slenderman, so collecting pages never
        // spawns a second one.
        assertEquals(1, all(SlendermanEntity.class).size());
    }

    @Test @Order(4)
    void pageDropsWithoutSupportCreativeHitRemovesAndSaveKeepsIt() {
        // Removing the stone under the remaining page takes away its support; 20 ticks give it
        // time to drop as a slender_page_3 item.
        p.run("/setblock 4 66 4 air", "tick 20 fast");
        assertTrue(all(SlenderPageEntity.class).isEmpty());
        assertEquals("slenderman:slender_page_3", String.valueOf(ForgeRegistries.ITEMS.getKey(all(ItemEntity.class).get(0).m_32055_().m_41720_())));
        p.run("hold slenderman:slender_page_5", "use 2 64 2 up", "attack slenderman:slender_page", "tick 1 fast");
        // The survival hit must leave the page in place; the creative hit that follows removes it.
        assertEquals(1, all(SlenderPageEntity.class).size(), "survival hits leave it");
        p.run("/gamemode creative", "attack slenderman:slender_page", "tick 1 fast");
        assertTrue(all(SlenderPageEntity.class).isEmpty());
        p.run("/setblock 4 66 4 stone", "look 45 0", "hold slenderman:slender_page_5", "use 4 66 4 north");
        float roll = all(SlenderPageEntity.class).get(0).getRoll();
        // The roll is recorded first, and after the reload the page number, the face and the exact
        // roll must all match.
        p.run("reload");
        SlenderPageEntity page = all(SlenderPageEntity.class).get(0);
        assertEquals(List.of(5, Direction.NORTH, roll), List.of(page.getPage(), page.getFace(), page.getRoll()));
    }

    @Test @Order(5)
    void resetClearsAndReports() {
        List<String> out = p.run("/slenderpages reset", "tick 2 fast");
        assertTrue(out.contains("[feedback] Pages: 0 of 8"));
        assertEquals(0, SlenderPages.get(p.game.player()));
        // Scans every line printed across all the tests, and lists any line that starts with
        // [sound?], [texture?] or [error] as the failure message.
        assertTrue(Out.lines().stream().noneMatch(l -> l.startsWith("[sound?]") || l.startsWith("[texture?]") || l.startsWith("[error]")),
                Out.lines().stream().filter(l -> l.startsWith("[sound?]") || l.startsWith("[texture?]") || l.startsWith("[error]")).toList().toString());
    }
}
