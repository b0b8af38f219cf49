package com.tuershen.nbtlibraryfix.api;

import com.tuershen.nbtlibraryfix.minecraft.nbt.TagBase;
import net.minecraft.server.v1_12_R1.NBTTagCompound;

/** Stand-in for NBTLibraryFix's compound view: reads and writes the server compound it wraps. */
public class NBTTagCompoundApi {

    private final NBTTagCompound tag;

    public NBTTagCompoundApi(NBTTagCompound tag) {
        this.tag = tag;
    }

    public boolean hasKey(String key) {
        return tag.hasKey(key);
    }

    public String getString(String key) {
        return tag.getString(key);
    }

    public void setString(String key, String value) {
        tag.setString(key, value);
    }

    public int getInt(String key) {
        return tag.getInt(key);
    }

    public void setInt(String key, int value) {
        tag.setInt(key, value);
    }

    /** The tag under key (a TagCompound for a nested compound), or null when absent. */
    public TagBase get(String key) {
        return TagBase.of(tag.get(key));
    }

    public void set(String key, TagBase value) {
        tag.set(key, value.toNMS());
    }

    /** A view on the nested compound; an empty detached one when the key holds none. */
    public NBTTagCompoundApi getCompound(String key) {
        return new NBTTagCompoundApi(tag.getCompound(key));
    }

    /** The wrapped net.minecraft.server.v1_12_R1.NBTTagCompound. */
    public Object getNMSCompound() {
        return tag;
    }
}
