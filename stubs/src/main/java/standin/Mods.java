// Stand-in of Forge's mod loader: every classpath entry with META-INF/mods.toml is a mod; builds its @Mod class,
// registers its @Mod.EventBusSubscriber classes, fills the registries and fires the common loading events.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Mods are built one after another, in dependency order, on the calling thread; then the
 * registries are filled and only the common loading events are posted to each mod bus in turn.
 * Forge instead builds and sets up mods in parallel.
 */
public final class Mods {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, IEventBus> BUSES = new LinkedHashMap<>();
    private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();
    private static IEventBus loading;

    private Mods() {}

    /** The mod ids in load order. */
    public static List<String> ids() { return List.copyOf(BUSES.keySet()); }

    /** One mod's event bus (for events that name the mod registering, as GUI overlay ids do). */
    public static IEventBus bus(String modId) { return BUSES.get(modId); }

    /** The attributes the mods gave their entity types in EntityAttributeCreationEvent. */
    public static Map<EntityType<?>, AttributeSupplier> attributes() { return ATTRIBUTES; }

    /** The bus of the mod being built (FMLJavaModLoadingContext). */
    public static IEventBus loadingBus() { return loading; }

    public static void postModBus(Event event) {
        for (IEventBus bus : BUSES.values()) bus.post(event);
    }

    /** Loads every mod once: build, subscribers, registries, attributes, common setup. */
    public static void load() {
        if (!BUSES.isEmpty()) return;
        Map<String, Path> roots = new LinkedHashMap<>();
        Map<String, List<String>> deps = new HashMap<>();
        try {
            for (URL url : Collections.list(Mods.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                readToml(url, roots, deps);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> order = new ArrayList<>();
        while (order.size() < roots.size()) {
            int before = order.size();
            for (String id : roots.keySet()) {
                // Every listed dependency that is present loads first, whatever its ordering or
                // mandatory setting, and absent ones are ignored, unlike Forge, which honours
                // BEFORE and AFTER ordering and refuses to start without a mandatory dependency.
                if (!order.contains(id) && order.containsAll(deps.get(id).stream().filter(roots::containsKey).toList())) order.add(id);
            }
            if (order.size() == before) throw new IllegalStateException("Mod dependency cycle among " + roots.keySet());
        }
        for (String id : order) BUSES.put(id, new EventBus());
        for (String id : order) {
            loading = BUSES.get(id);
            List<Class<?>> classes = scan(roots.get(id));
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null || !mod.value().equals(id)) continue;
                try {
                    c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot build mod " + id, e.getCause() != null ? e.getCause() : e);
                }
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s == null || !List.of(s.value()).contains(DistExecutor.DIST)) continue;
                String owner = s.modid().isEmpty() ? id : s.modid();
                (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? BUSES.getOrDefault(owner, loading) : MinecraftForge.EVENT_BUS).register(c);
            }
            Out.event("mods", "loaded " + id);
        }
        DeferredRegister.standinFillAll();
        postModBus(new EntityAttributeCreationEvent(ATTRIBUTES));
        postModBus(new FMLCommonSetupEvent());
    }

    /** Ids of [[mods]] entries, and for [[dependencies.ID]] entries the mods ID needs first. */
    private static void readToml(URL url, Map<String, Path> roots, Map<String, List<String>> deps) throws IOException {
        Path root = rootOf(url);
        String section = "";
        List<String> ids = new ArrayList<>();
        try (InputStream in = url.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String t = line.trim();
                if (t.startsWith("[")) section = t.replaceAll("[\\[\\]\\s]", "");
                Matcher m = MOD_ID.matcher(line);
                if (!m.find()) continue;
                if (section.equals("mods")) {
                    ids.add(m.group(1));
                    roots.put(m.group(1), root);
                    deps.putIfAbsent(m.group(1), new ArrayList<>());
                } else if (section.startsWith("dependencies.")) {
                    deps.computeIfAbsent(section.substring("dependencies.".length()), k -> new ArrayList<>()).add(m.group(1));
                }
            }
        }
    }

    /** The directory or jar that holds META-INF/mods.toml. */
    private static Path rootOf(URL url) throws IOException {
        try {
            if (url.getProtocol().equals("jar")) return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            return Path.of(url.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Every loadable class in a classpath root, uninitialised. */
    private static List<Class<?>> scan(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().forEach(e -> names.add(e.getName()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (!n.endsWith(".class") || n.endsWith("module-info.class") || n.endsWith("package-info.class")) continue;
            try {
                // Each class is loaded, though not initialised, so its annotations can be read,
                // unlike Forge, which reads annotations from the class bytes without loading the
                // classes.
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, Mods.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("[mods] skipped " + n + ": " + e);
            }
        }
        return classes;
    }
}
