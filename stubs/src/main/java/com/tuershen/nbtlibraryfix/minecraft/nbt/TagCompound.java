package com.tuershen.nbtlibraryfix.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.v1_12_R1.NBTTagCompound;

/** Stand-in for NBTLibraryFix's compound tag: a view on a server compound (a new empty one by default). */
public class TagCompound<T extends TagBase> extends TagBase {

    private final NBTTagCompound tag;

    public TagCompound() {
        this(new NBTTagCompound());
    }

    TagCompound(NBTTagCompound tag) {
        this.tag = tag;
    }

    public void set(String key, T value) {
        tag.set(key, value.toNMS());
    }

    public void setString(String key, T value) {
        set(key, value);
    }

    public void setInt(String key, T value) {
        set(key, value);
    }

    /** The value under key as text ("" when absent). */
    public TagString getString(String key) {
        TagString result = new TagString();
        result.setData(tag.getString(key));
        return result;
    }

    /** The value under key as a number (0 when absent or not a number). */
    public TagInt getInt(String key) {
        TagInt result = new TagInt();
        result.setData(tag.getInt(key));
        return result;
    }

    public TagCompound<T> getCompound(String key) {
        return new TagCompound<>(tag.getCompound(key));
    }

    /** A snapshot of the entries, each wrapped as a tag, in stored order. */
    @SuppressWarnings("unchecked")
    public Map<String, T> getMap() {
        Map<String, T> result = new LinkedHashMap<>();
        tag.map().forEach((key, value) -> result.put(key, (T) TagBase.of(value)));
        return result;
    }

    @Override
    public Object toNMS() {
        return tag;
    }
}
