// Stand-in of Minecraft 1.19.2 (net.minecraft.nbt): only what the mods call, kept as a plain map.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    /** Values: Byte, Integer, Long, Float, Double, String, long[] or CompoundTag. */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public Set<String> m_128431_() { return map.keySet(); }
    public boolean m_128441_(String k) { return map.containsKey(k); }
    public void m_128473_(String k) { map.remove(k); }
    public boolean m_128456_() { return map.isEmpty(); }

    public void m_128344_(String k, byte v) { map.put(k, v); }
    public void m_128379_(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
    public void m_128405_(String k, int v) { map.put(k, v); }
    public void m_128356_(String k, long v) { map.put(k, v); }
    public void m_128350_(String k, float v) { map.put(k, v); }
    public void m_128347_(String k, double v) { map.put(k, v); }
    public void m_128359_(String k, String v) { map.put(k, v); }
    public void m_128388_(String k, long[] v) { map.put(k, v.clone()); }
    public CompoundTag m_128365_(String k, CompoundTag v) { map.put(k, v); return v; }
    /**
     * Stores two longs under k + "Most" and k + "Least", whereas the game stores one int array of
     * four under k itself.
     */
    public void m_128362_(String k, UUID v) { map.put(k + "Most", v.getMostSignificantBits()); map.put(k + "Least", v.getLeastSignificantBits()); }

    private Number num(String k) { return map.get(k) instanceof Number n ? n : 0; }
    public byte m_128445_(String k) { return num(k).byteValue(); }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public String m_128461_(String k) { return map.get(k) instanceof String s ? s : ""; }
    public long[] m_128467_(String k) { return map.get(k) instanceof long[] a ? a : new long[0]; }
    public CompoundTag m_128469_(String k) { return map.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public boolean m_128403_(String k) { return map.containsKey(k + "Most") && map.containsKey(k + "Least"); }
    public UUID m_128342_(String k) { return new UUID(m_128454_(k + "Most"), m_128454_(k + "Least")); }

    /** The tag type id of a key: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 10 compound, 12 long array; 0 missing. */
    public byte m_128435_(String k) { return type(map.get(k)); }

    private static byte type(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        if (v instanceof String) return 8;
        if (v instanceof CompoundTag) return 10;
        if (v instanceof long[]) return 12;
        return 0;
    }

    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, v instanceof CompoundTag t ? t.m_6426_() : v instanceof long[] a ? a.clone() : v));
        return c;
    }

    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.writeByte(type(v));
            out.writeUTF(e.getKey());
            switch (type(v)) {
                case 1 -> out.writeByte((Byte) v);
                case 3 -> out.writeInt((Integer) v);
                case 4 -> out.writeLong((Long) v);
                case 5 -> out.writeFloat((Float) v);
                case 6 -> out.writeDouble((Double) v);
                case 8 -> out.writeUTF((String) v);
                case 10 -> ((CompoundTag) v).write(out);
                default -> {
                    long[] a = (long[]) v;
                    out.writeInt(a.length);
                    for (long l : a) out.writeLong(l);
                }
            }
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        for (byte t; (t = in.readByte()) != 0; ) {
            String k = in.readUTF();
            c.map.put(k, switch (t) {
                case 1 -> in.readByte();
                case 3 -> in.readInt();
                case 4 -> in.readLong();
                case 5 -> in.readFloat();
                case 6 -> in.readDouble();
                case 8 -> in.readUTF();
                case 10 -> read(in);
                case 12 -> {
                    long[] a = new long[in.readInt()];
                    for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                    yield a;
                }
                default -> throw new IOException("bad tag type " + t);
            });
        }
        return c;
    }

    /**
     * Compares printed text, so 1 stored as a byte, an int or a long matches, and key order
     * matters; the game compares the maps entry by entry, by type and value, in any order.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && toString().equals(c.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * Prints keys and values bare in insertion order, without the quotes and type suffixes of the
     * game's text form.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        map.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof long[] a ? java.util.Arrays.toString(a) : v));
        return b.append('}').toString();
    }
}
