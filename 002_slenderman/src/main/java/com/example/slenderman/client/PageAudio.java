package com.example.slenderman.client;

import com.example.slenderman.SlendermanMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Page-group ambient-music ladder: one looping ambient per group of collected pages. */
@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public class PageAudio {

    private static final int FINAL_FADE_TICKS = 30;      // ~1.5s terminal fade
    private static final int WATCHDOG_INTERVAL = 20;     // 1s, in client ticks
    private static final int WATCHDOG_GRACE = 100;       // never restart within the first 5s

    private static PageAmbientLoop current;
    private static int currentGroup = 0;
    private static int sinceStart = 0;

    private static int groupFor(int pages) {
        // 0 pages, or 8 or more, map to group 0, which is silence.
        if (pages <= 0 || pages >= 8) return 0;
        return (pages + 1) / 2;                          // pages: 1-2→1, 3-4→2, 5-6→3, 7→4
    }

    public static void onPages(int pages, boolean pickup) {
        Minecraft mc = Minecraft.m_91087_();

        if (pickup && pages > 0) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SlendermanMod.PAGE_GRAB.get(), 1.0f, 1.0f));
        }

        // last page: trigger the optional camera mod's finale flash, if it is installed
        if (pickup && pages >= 8) {
            try {
                // Looked up by reflection so this mod has no compile-time dependency on the camera
                // mod; any failure is ignored.
                Class.forName("com.example.slendercam.client.CameraEffects")
                        .getMethod("finaleFlash").invoke(null);
            } catch (Throwable ignored) {}
        }

        int group = groupFor(pages);
        // The same group changes nothing, and the playing loop carries on.
        if (group == currentGroup) return;

        // start the new group's loop, then stop the old one
        PageAmbientLoop old = current;
        // old is captured first because startLoop replaces current; group 0 leaves current null.
        current = null; currentGroup = group;
        if (group > 0) startLoop(group);
        if (old != null) old.halt();
    }

    public static void forgetAll() {
        PageAmbientLoop old = current;
        current = null;
        currentGroup = 0;
        if (old != null) old.halt();
    }

    private static void startLoop(int group) {
        // Groups 1..4 use PAGE_AMBIENTS indices 0..3, so the list needs at least four entries. A
        // fade-in of 0 starts at full.
        current = new PageAmbientLoop(SlendermanMod.PAGE_AMBIENTS.get(group - 1).get(), 0);
        sinceStart = 0;
        Minecraft.m_91087_().m_91106_().m_120367_(current);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires at both START and END; only END is handled.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) { current = null; currentGroup = 0; return; } // left the world: drop the loop and group

        // Paused ticks return before the counter, so the grace counts unpaused ticks only. The
        // first check comes at tick 120, then every 20 ticks.
        if (mc.m_91104_() || current == null || currentGroup == 0) return;
        // watchdog: restart the loop if the sound engine is no longer playing it
        if (++sinceStart > WATCHDOG_GRACE && sinceStart % WATCHDOG_INTERVAL == 0
                && !mc.m_91106_().m_120403_(current)) {
            startLoop(currentGroup);
        }
    }
}
