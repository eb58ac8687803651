// Stand-in of Minecraft 1.19.2 (net.minecraft.world.entity.ai.attributes): the attributes an entity type has, with bases.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Double> bases) { this.bases = Map.copyOf(bases); }

    public boolean m_22258_(Attribute a) { return bases.containsKey(a); }
    /**
     * A missing attribute throws NullPointerException here, where the game throws
     * IllegalArgumentException.
     */
    public double m_22253_(Attribute a) { return bases.get(a); }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();

        public Builder m_22268_(Attribute a, double value) { bases.put(a, value); return this; }
        public Builder m_22266_(Attribute a) { return m_22268_(a, a.m_22082_()); }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(bases); }
    }
}
