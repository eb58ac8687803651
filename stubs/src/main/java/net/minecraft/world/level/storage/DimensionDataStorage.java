// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level.storage): a level's saved data by name, files in data/.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dir) { this.dir = dir; }

    /** The data under this name: cached, else read from its file, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            File f = file(name);
            try {
                d = f.exists() ? load.apply(NbtIo.m_128937_(f).m_128469_("data")) : create.get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            cache.put(name, d);
        }
        return (T) d;
    }

    public void m_78151_() {
        cache.forEach((name, d) -> {
            if (!d.m_77764_()) return;
            // The file holds only the data compound; the game also stores a data version.
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", d.m_7176_(new CompoundTag()));
            try {
                NbtIo.m_128944_(root, file(name));
            } catch (IOException e) {
                // A write error throws here; the game logs it and goes on.
                throw new UncheckedIOException(e);
            }
            d.m_77760_(false);
        });
    }

    private File file(String name) { return new File(dir, name + ".dat"); }
}
