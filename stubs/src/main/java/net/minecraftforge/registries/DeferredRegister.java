// Stand-in of Forge's deferred register: entries are created when the registries are filled.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> BOUND = new ArrayList<>();
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(object, supplier);
        return object;
    }

    /** Only registers bound to a mod bus are filled. */
    public void register(IEventBus bus) {
        BOUND.add(this);
    }

    /** Stand-in hook for the mod loader: fills every registry in order from the bound registers. */
    public static void standinFillAll() {
        for (IForgeRegistry<?> r : ForgeRegistries.ORDER) {
            for (DeferredRegister<?> d : BOUND) if (d.registry == r) d.fill();
        }
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            registry.register(object.getId(), value);
            ((RegistryObject<T>) object).value = value;
        });
    }
}
