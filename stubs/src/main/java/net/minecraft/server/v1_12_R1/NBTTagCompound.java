package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the server's NBT compound (Minecraft 1.12.2). An item's compound: keys in the order
 * they were written; values are String, Integer, Double, Long, Byte, List or nested NBTTagCompound.
 */
public class NBTTagCompound {

    /**
     * Key order is kept here; the server's 1.12 compound uses a HashMap, so its key order is not
     * kept.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    /** The key set (the server's obfuscated name). */
    public Set<String> c() {
        return map.keySet();
    }

    public Map<String, Object> map() {
        return map;
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void set(String key, Object value) {
        map.put(key, value);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public void setString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public void setInt(String key, int value) {
        map.put(key, value);
    }

    public int getInt(String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public NBTTagCompound getCompound(String key) {
        Object value = map.get(key);
        return value instanceof NBTTagCompound ? (NBTTagCompound) value : new NBTTagCompound();
    }

    /** Deep copy: nested compounds are copied too. */
    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        map.forEach((key, value) -> copy.map.put(key, value instanceof NBTTagCompound ? ((NBTTagCompound) value).copy() : value));
        return copy;
    }

    /** Same keys with equal values (nested compounds compared by content). */
    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
