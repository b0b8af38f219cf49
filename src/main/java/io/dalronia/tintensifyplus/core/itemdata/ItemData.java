package io.dalronia.tintensifyplus.core.itemdata;

import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import lombok.Getter;
import lombok.ToString;

import org.bukkit.inventory.ItemStack;

@ToString
public abstract class ItemData {

    @Getter
    public final String type;

    public ItemData(String type) {
        this.type = type;
    }

    /**
     * Returns true on a type mismatch, meaning the item is not of this kind.
     */
    public static boolean isOtherType(NBTTagCompoundApi compound, ItemData itemData) {
        String type = compound.getString("type");
        if (type.equals(itemData.type)) {
            return false;
        } else {
            return true;
        }
    }

    public abstract ItemStack writeToItemStack(ItemStack item);
}
