package com.tuershen.nbtlibraryfix.minecraft.nbt;

/** Stand-in for NBTLibraryFix's string tag. */
public class TagString extends TagBase {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public Object toNMS() {
        return data;
    }
}
