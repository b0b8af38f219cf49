package com.tuershen.nbtlibraryfix.minecraft.nbt;

/** Stand-in for NBTLibraryFix's int tag. */
public class TagInt extends TagBase {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    @Override
    public Object toNMS() {
        return data;
    }
}
