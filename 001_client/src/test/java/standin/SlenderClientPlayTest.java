/*
 * Drives the client-side features through one Play built on a fresh temporary game directory, with
 * the tests in declared order because later ones depend on earlier state: test 2 collects the page
 * that test 1 hung, and that collection brings in the Slenderman that test 3 looks at. A
 * highest-priority PlaySoundEvent listener records every sound into played for the footstep checks
 * in test 4. Rendering is checked through the last uploaded buffer and the map of drawn buffers.
 * The shader uniforms and the field of view are read by reflection from OriginalHeatDistortion's
 * static fields.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.slenderman.SlenderHintMessage;
import com.example.slenderman.SlenderNetwork;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.BufferUploader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

/** Page glow, HUD line and hint, page audio, his look and shimmer, footsteps, ambience. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SlenderClientPlayTest {
    static Play p;
    static Minecraft mc;
    static Path dir;
    /**
     * Each entry is the sound's m_7904_() and m_7769_() joined by a space; test 4 matches prefixes
     * of these such as "slenderman:footstep_step 0.120".
     */
    static final List<String> played = new ArrayList<>();

    @BeforeAll static void start() throws Exception {
        // The directory is set as a property before Play is built, so the config file written in
        // test 5 lands in it and can be read back.
        dir = Files.createTempDirectory("t2game");
        System.setProperty("standin.gamedir", dir.toString());
        p = new Play();
        mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, PlaySoundEvent.class,
                e -> played.add(e.getSound().m_7904_() + " " + e.getSound().m_7769_()));
    }

    @Test @Order(1) void pageGlowsWhenCloseAndInView() {
        p.run("/time set 1000", "hold slenderman:slender_page_1", "use 1 64 1 up", "lookat 1.5 65 1.5", "tick 5 fast");
        var glow = BufferUploader.last.vertices();
        // The glow draw is recognised by its count of 1120 vertices; components 3 and 5 of its
        // first vertex are then checked.
        assertEquals(1120, glow.size());
        assertEquals(0.8f, glow.get(0)[3], 0.01f);
        assertEquals(1f, glow.get(0)[5], 0.01f);
        // Clearing the last buffer means the check after looking away only sees draws made after
        // the turn; no draw at all, or a draw of another size, both count as no glow.
        BufferUploader.last = null;
        p.run("look 180 -60", "tick 5 fast");
        assertTrue(BufferUploader.last == null || BufferUploader.last.vertices().size() != 1120);
    }

    @Test @Order(2) void hudLineHintAndPageLoop() {
        List<String> out = p.run("interact slenderman:slender_page", "tick 79 fast");
        assertTrue(out.containsAll(List.of("[hud] 1 of 8 Pages Collected", "[sound+] slenderman:page_ambient_1")), out::toString);
        // The hint is sent straight to the player without any game trigger, to show that the hint
        // line replaces the page count line on the HUD.
        SlenderNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(p.game::player), new SlenderHintMessage());
        out = p.run("tick 2 fast");
        assertTrue(out.contains("[hud] Someone is chasing you."), out::toString);
        assertFalse(out.contains("[hud] 1 of 8 Pages Collected"), out::toString);
        // The page loop is stopped from the client side; the 60 ticks that follow must see it
        // start again.
        mc.m_91106_().m_120386_(new ResourceLocation("slenderman", "page_ambient_1"), null);
        out = p.run("tick 60 fast");
        assertTrue(out.contains("[sound+] slenderman:page_ambient_1"), out::toString);
        out = p.run("hold slenderman:slender_page_2", "use 3 64 0 up", "interact slenderman:slender_page", "tick fast");
        // Page 2 keeps the same loop, so page_ambient_1 must not be stopped.
        assertTrue(out.contains("[hud] 2 of 8 Pages Collected") && !out.contains("[sound-] slenderman:page_ambient_1"), out::toString);
        out = p.run("hold slenderman:slender_page_3", "use 3 64 0 up", "interact slenderman:slender_page", "tick fast");
        // Page 3 switches the loop: page_ambient_2 starts and page_ambient_1 stops.
        assertTrue(out.containsAll(List.of("[sound+] slenderman:page_ambient_2", "[sound-] slenderman:page_ambient_1")), out::toString);
    }

    @Test @Order(3) void hisBoxModelAndShimmer() throws Exception {
        // Cleared so that the check of key 36008 below reflects only the bindings made during this
        // test.
        GlStateManager.BOUND.clear();
        p.run("lookat slenderman:slenderman", "tick 20");
        var body = new com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer[1];
        // Fast ticks are repeated, up to 40 times, until the drawn buffers contain his textured
        // cutout render type.
        for (int i = 0; i < 40 && body[0] == null; i++) { // not while he is hidden by a teleport
            p.run("tick fast");
            mc.standinBuffers().drawn.forEach((t, b) -> { if (t.toString().equals("entity_cutout_no_cull[slenderman:textures/entity/slenderman.png]")) body[0] = b; });
        }
        // 12 boxes of 24 vertices each: the model has a torso, a head, three segments per arm and
        // two per leg, and each box has 6 faces of 4 vertices.
        assertEquals(12 * 24, body[0].vertices().size());
        assertEquals(mc.m_91385_().f_83920_, GlStateManager.BOUND.get(36008));
        // Each row names a static shader field first and then the uniforms that must resolve on it
        // through m_173356_.
        for (String[] s : new String[][] {{"shader", "ScreenSize", "Params", "Tiling", "Gain"}, {"maskShader", "ScreenSize", "Params", "Gain", "Ramp", "Warp"}}) {
            Field f = Class.forName("com.example.slenderman.client.OriginalHeatDistortion").getDeclaredField(s[0]);
            f.setAccessible(true);
            for (int i = 1; i < s.length; i++) assertNotNull(((ShaderInstance) f.get(null)).m_173356_(s[i]), s[0] + " " + s[i]);
        }
        // Only FOV events where usedConfiguredFov() is true are set to 90, so lastFov equals 90
        // only when the mask follows that kind of event.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, ViewportEvent.ComputeFov.class, e -> { if (e.usedConfiguredFov()) e.setFOV(90); });
        p.run("tick fast");
        Field fov = Class.forName("com.example.slenderman.client.OriginalHeatDistortion").getDeclaredField("lastFov");
        fov.setAccessible(true);
        assertEquals(90.0, fov.get(null), "the mask is placed by the world's field of view, not the hand's");
    }

    @Test @Order(4) void ownStepsOnSoftGround() {
        played.clear();
        // Walks on the starting ground, first with W alone and then with LCONTROL also held; the
        // played list must show both the 0.1/0.120 pair and the 0.2/0.24 pair.
        p.run("look 0 0", "key W down", "tick 12 fast", "key LCONTROL down", "tick 12 fast", "key LCONTROL up", "key W up");
        // On the stone floor, no slenderman:footstep sound may start, while the game's own stone
        // step sound is still expected in played.
        assertFalse(p.run("/fill -20 64 -20 20 64 20 stone", "key W down", "tick 12 fast", "key W up").toString()
                .contains("[sound+] slenderman:footstep"));
        String all = String.join("\n", played);
        assertTrue(all.contains("minecraft:block.grass.step"), all);
        for (String s : new String[] {"slenderman:footstep_clothing 0.1", "slenderman:footstep_step 0.120", "slenderman:footstep_clothing 0.2",
                "slenderman:footstep_step 0.24", "minecraft:block.stone.step"}) assertTrue(all.contains(s), s + " in " + all);
    }

    @Test @Order(5) void ambienceByZoneAndOptions() throws Exception {
        // The two fills leave a stone shell around a 5 by 5 air room from y 65 to 69 with a roof
        // at 70; standing inside starts the bass loop.
        List<String> out = p.run("/tp 0 65 0", "/fill -3 65 -3 3 70 3 stone", "/fill -2 65 -2 2 69 2 air", "tick 20 fast");
        assertTrue(out.contains("[sound+] slenderambient:bass"), out::toString);
        out = p.run("/slendersound hum off", "tick 61 fast", "/slendersound");
        assertTrue(out.containsAll(List.of("[feedback] Slenderman: hum OFF", "[sound-] slenderambient:bass",
                "[feedback] Slenderman sounds: footsteps ON, wind ON, hum OFF")), out::toString);
        // The option is saved to config/slenderman_sounds.txt in the temporary directory set up in
        // start().
        assertTrue(Files.readString(dir.resolve("config/slenderman_sounds.txt")).contains("hum=false"));
        // The same footprint raised to a roof at y 90 makes the room 25 blocks tall, and the wind
        // loop must stop.
        out = p.run("/fill -3 65 -3 3 90 3 stone", "/fill -2 65 -2 2 89 2 air", "tick 50 fast");
        assertTrue(out.contains("[sound-] slenderambient:wind"), out::toString);
    }
}
