package de.tr7zw.nbtapi;

import java.util.function.Consumer;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.inventory.ItemStack;

/** Stand-in for NBT-API's entry point: edits an item's compound in place. */
public final class NBT {

    private NBT() {
    }

    /** Hands the consumer the stack's live compound, so its changes land on the stack itself. */
    public static void modify(ItemStack item, Consumer<NBTTagCompound> editor) {
        editor.accept(item.getTag());
    }
}
