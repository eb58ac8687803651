// Stand-in of Minecraft 1.19.2 (net.minecraft.network.syncher): the id and type of one synched value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int f_135010_, EntityDataSerializer<T> f_135011_) {
    public int m_135015_() { return f_135010_; }

    @Override public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.f_135010_ == f_135010_; }
    @Override public int hashCode() { return f_135010_; }
}
