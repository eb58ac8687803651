// Stand-in of Minecraft 1.19.2 (net.minecraft.network.syncher): an entity's synched values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Last id defined per entity class; a subclass continues after its nearest ancestor's ids. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new TreeMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> c = owner; c != null && id < 0; c = c.getSuperclass()) id = LAST_ID.getOrDefault(c, -1);
        id = id < 0 ? 0 : id + 1;
        LAST_ID.put(owner, id);
        return serializer.m_135021_(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (accessors.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_());
        accessors.put(key.m_135015_(), key);
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!accessors.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data id " + key.m_135015_());
        return (T) values.get(key.m_135015_());
    }

    /** Sets a defined value; a change tells the entity through m_7350_. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (Objects.equals(m_135370_(key), value)) return;
        values.put(key.m_135015_(), value);
        entity.m_7350_(key);
    }

    /** Stand-in of the game's entity tracking: sets every value that differs on target (a mirror of the same entity). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void standinCopyTo(SynchedEntityData target) {
        for (EntityDataAccessor key : accessors.values()) {
            if (target.accessors.containsKey(key.m_135015_())) target.m_135381_(key, values.get(key.m_135015_()));
        }
    }
}
