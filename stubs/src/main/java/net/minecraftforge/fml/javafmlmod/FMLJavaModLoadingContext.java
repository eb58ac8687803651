// Stand-in of Forge's loading context: the event bus of the mod being loaded.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import standin.Mods;

public class FMLJavaModLoadingContext {
    private final IEventBus bus;

    private FMLJavaModLoadingContext(IEventBus bus) {
        this.bus = bus;
    }

    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext(Mods.loadingBus());
    }

    public IEventBus getModEventBus() {
        return bus;
    }
}
