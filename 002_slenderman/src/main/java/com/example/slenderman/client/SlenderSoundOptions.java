/*
 * Holds four on/off sound switches, all on by default, persisted as key=value lines in
 * slenderman_sounds.txt under the config directory. Every setter and every getter except leavesOn
 * loads the file on first use. Each setter then rewrites the whole file and reports the change to
 * the command source. The client command slendersound shows footsteps, wind and hum, and sets each
 * of them with on or off.
 */
package com.example.slenderman.client;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public class SlenderSoundOptions {
    private static boolean footsteps = true;
    private static boolean wind = true;
    private static boolean leaves = true;   // rustling of leaves
    private static boolean hum = true;      // Slenderman's hum
    private static boolean loaded = false;

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("slenderman_sounds.txt");
    }

    private static void load() {
        loaded = true;
        try {
            Path f = file();
            // With no file, all switches stay on, and nothing is written until a setter runs.
            if (!Files.exists(f)) return;
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                // Splits at the first = only, so hum=a=b reads the value a=b; lines without = are
                // skipped and unknown keys are ignored.
                String[] kv = line.trim().split("=", 2);
                if (kv.length != 2) continue;
                // Only the word false, in any letter case, turns a switch off: hum=no or hum=0
                // leaves it on.
                boolean v = !kv[1].trim().equalsIgnoreCase("false");
                if (kv[0].trim().equalsIgnoreCase("footsteps")) footsteps = v;
                else if (kv[0].trim().equalsIgnoreCase("wind")) wind = v;
                else if (kv[0].trim().equalsIgnoreCase("leaves")) leaves = v;
                else if (kv[0].trim().equalsIgnoreCase("hum")) hum = v;
            }
        } catch (Exception ignored) {}
    }

    /**
     * All four keys are written, leaves included, as true or false, the same words load reads
     * back.
     */
    private static void save() {
        try {
            Files.writeString(file(),
                    "footsteps=" + footsteps + "\nwind=" + wind + "\nleaves=" + leaves + "\nhum=" + hum + "\n",
                    StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }

    public static boolean footstepsOn() { if (!loaded) load(); return footsteps; }
    public static boolean windOn() { if (!loaded) load(); return wind; }
    /**
     * Always on: the stored leaves flag is not consulted here.
     */
    public static boolean leavesOn() { return true; }
    public static boolean humOn() { if (!loaded) load(); return hum; }

    private static int setLeaves(CommandSourceStack src, boolean on) {
        // Loading before the change matters: otherwise save would write the other three switches
        // at their defaults over what the file held.
        if (!loaded) load();
        leaves = on;
        save();
        src.m_81354_(Component.m_237113_("Slenderman: leaves " + word(on)), false);
        return 1;
    }

    private static int setHum(CommandSourceStack src, boolean on) {
        if (!loaded) load();
        hum = on;
        save();
        src.m_81354_(Component.m_237113_("Slenderman: hum " + word(on)), false);
        return 1;
    }

    private static String word(boolean on) { return on ? "ON" : "OFF"; }

    /**
     * Goes through the getters so the file is loaded first; leaves is not part of the summary.
     */
    private static int show(CommandSourceStack src) {
        src.m_81354_(Component.m_237113_(
                "Slenderman sounds: footsteps " + word(footstepsOn())
                + ", wind " + word(windOn())
                + ", hum " + word(humOn())), false);
        return 1;
    }

    private static int setFootsteps(CommandSourceStack src, boolean on) {
        if (!loaded) load();
        footsteps = on;
        save();
        src.m_81354_(Component.m_237113_("Slenderman: footsteps " + word(on)), false);
        return 1;
    }

    private static int setWind(CommandSourceStack src, boolean on) {
        if (!loaded) load();
        wind = on;
        save();
        src.m_81354_(Component.m_237113_("Slenderman: wind " + word(on)), false);
        return 1;
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        // Bare slendersound and each bare sound name all print the same full summary. The on and
        // off children call the matching setter, e.g. slendersound wind off turns wind off and
        // saves.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.m_82127_("slendersound")
                        .executes(c -> show(c.getSource()))
                        .then(Commands.m_82127_("footsteps")
                                .executes(c -> show(c.getSource()))
                                .then(Commands.m_82127_("on").executes(c -> setFootsteps(c.getSource(), true)))
                                .then(Commands.m_82127_("off").executes(c -> setFootsteps(c.getSource(), false))))
                        .then(Commands.m_82127_("wind")
                                .executes(c -> show(c.getSource()))
                                .then(Commands.m_82127_("on").executes(c -> setWind(c.getSource(), true)))
                                .then(Commands.m_82127_("off").executes(c -> setWind(c.getSource(), false))))
                        .then(Commands.m_82127_("hum")
                                .executes(c -> show(c.getSource()))
                                .then(Commands.m_82127_("on").executes(c -> setHum(c.getSource(), true)))
                                .then(Commands.m_82127_("off").executes(c -> setHum(c.getSource(), false))));
        event.getDispatcher().register(root);
    }
}
