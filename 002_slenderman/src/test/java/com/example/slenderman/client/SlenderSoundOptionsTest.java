package com.example.slenderman.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Out;

/** The sound options file: what it reads, and that a change saves all four keys keeping the stored ones. */
class SlenderSoundOptionsTest {
    @Test void parseAndSave() throws Exception {
        Path dir = Files.createTempDirectory("t2opts"), file = dir.resolve("config/slenderman_sounds.txt");
        System.setProperty("standin.gamedir", dir.toString());
        Files.createDirectories(file.getParent());
        // The lines test upper-case FALSE, padding around the key and value, a value that contains
        // a second '=', a line with no '=', and a key that is not known.
        Files.writeString(file, "footsteps=FALSE\n wind = false \nhum=fals=e\nno equals sign\nunknown=false\n");
        Out.quiet = true;
        Game game = new Game();
        assertFalse(SlenderSoundOptions.footstepsOn());
        assertFalse(SlenderSoundOptions.windOn());
        assertTrue(SlenderSoundOptions.humOn(), "only \"false\" is off");
        game.act("/slendersound hum off");
        // A change rewrites the file with four keys in a fixed order. leaves was not in the file
        // and is written as true.
        assertEquals("footsteps=false\nwind=false\nleaves=true\nhum=false\n", Files.readString(file));
        game.act("/slendersound footsteps on");
        game.act("/slendersound");
        // The status line lists footsteps, wind and hum, not leaves.
        assertEquals("[feedback] Slenderman sounds: footsteps ON, wind OFF, hum OFF", Out.lines().get(Out.lines().size() - 1));
    }
}
