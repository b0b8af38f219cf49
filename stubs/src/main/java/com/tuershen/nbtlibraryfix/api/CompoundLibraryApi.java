package com.tuershen.nbtlibraryfix.api;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for NBTLibraryFix's compound library. getCompound hands out a detached copy of the
 * item's compound; setCompound writes a copy of it back into that same stack and returns the stack.
 */
public class CompoundLibraryApi {

    public NBTTagCompoundApi getCompound(ItemStack item) {
        return new NBTTagCompoundApi(item.getTag().copy());
    }

    public ItemStack setCompound(ItemStack item, NBTTagCompoundApi compound) {
        item.setTag(((NBTTagCompound) compound.getNMSCompound()).copy());
        return item;
    }
}
