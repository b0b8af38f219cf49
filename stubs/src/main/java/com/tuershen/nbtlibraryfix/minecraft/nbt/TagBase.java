package com.tuershen.nbtlibraryfix.minecraft.nbt;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

/** Stand-in for NBTLibraryFix's tag base: converts between tags and server compound values. */
public abstract class TagBase {

    /** The value as stored in an NBTTagCompound (String, Integer or NBTTagCompound). */
    public abstract Object toNMS();

    /** Wraps a stored compound value; null stays null, values other than ints and compounds read as strings. */
    public static TagBase of(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof NBTTagCompound compound) {
            return new TagCompound<>(compound);
        }
        if (value instanceof Integer number) {
            TagInt tag = new TagInt();
            tag.setData(number);
            return tag;
        }
        TagString tag = new TagString();
        tag.setData(String.valueOf(value));
        return tag;
    }
}
