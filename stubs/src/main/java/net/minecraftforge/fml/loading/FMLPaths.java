// Stand-in of Forge's game folders; the game folder is the system property standin.gamedir (default "run").
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder, made if missing. */
    public Path get() {
        Path p = Path.of(System.getProperty("standin.gamedir", "run")).resolve(relative).toAbsolutePath().normalize();
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
