/*
 * Keeps a mesh-or-classic choice for the Slenderman model in slenderman_skin.txt under the config
 * directory. The file is read lazily on the first set and rewritten on every set, while useMesh
 * answers false whatever is stored.
 */
package com.example.slenderman.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "slenderman", value = Dist.CLIENT)
public class SlenderSkin {
    private static final boolean DEFAULT_MESH = false; // default is the classic Slenderman
    private static boolean mesh = DEFAULT_MESH;
    private static boolean loaded = false;

    private static Path file() { return FMLPaths.CONFIGDIR.get().resolve("slenderman_skin.txt"); }

    private static void load() {
        loaded = true;
        try {
            Path f = file();
            if (Files.exists(f)) {
                String s = Files.readString(f, StandardCharsets.UTF_8).trim();
                // Any trimmed content other than classic, in any letter case, selects mesh; a
                // missing or unreadable file keeps the default false.
                mesh = !s.equalsIgnoreCase("classic");
            }
        } catch (Exception ignored) {}
    }

    private static void save() {
        try { Files.writeString(file(), mesh ? "mesh" : "classic", StandardCharsets.UTF_8); }
        catch (Exception ignored) {}
    }

    /** The old Slenderman from the cubes is now the only model. */
    public static boolean useMesh() {
        return false;
    }

    /**
     * Loads first so loaded is set, then overwrites the flag, writes the file, reports the model
     * back to the source and returns 1 as the command result.
     */
    private static int set(CommandSourceStack source, boolean value) {
        if (!loaded) load();
        mesh = value;
        save();
        source.m_81354_(Component.m_237113_(value
                ? "Slenderman: the new mesh model"
                : "Slenderman: the old model made of cubes"), false);
        return 1;
    }
}
