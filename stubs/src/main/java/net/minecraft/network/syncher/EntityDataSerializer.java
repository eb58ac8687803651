// Stand-in of Minecraft 1.19.2 (net.minecraft.network.syncher): the type of a synched value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
