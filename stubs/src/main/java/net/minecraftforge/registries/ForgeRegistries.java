// Stand-in of Forge's registries: the ones the mods fill, in the order they are filled.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Only items, entity types and sound events exist here, unlike Forge's many registries (blocks
 * among them), and nothing freezes them after loading.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new Registry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Registry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Registry<>();
    static final List<IForgeRegistry<?>> ORDER = List.of(ITEMS, ENTITY_TYPES, SOUND_EVENTS);

    private ForgeRegistries() {}

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<String, V> byId = new HashMap<>();
        private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

        @Override
        public void register(ResourceLocation key, V value) {
            if (byId.putIfAbsent(key.toString(), value) != null) throw new IllegalStateException("Duplicate registration " + key);
            byValue.put(value, key);
        }

        @Override public V getValue(ResourceLocation key) { return byId.get(key.toString()); }
        @Override public ResourceLocation getKey(V value) { return byValue.get(value); }
    }
}
