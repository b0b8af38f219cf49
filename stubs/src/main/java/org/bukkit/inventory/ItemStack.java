package org.bukkit.inventory;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for Bukkit's ItemStack: type, amount, meta (name, lore, flags, unbreakable) and the NBT compound. */
public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();
    private NBTTagCompound tag = new NBTTagCompound();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta (null for AIR); changes apply through setItemMeta. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        // Always true; Bukkit returns false when the meta does not fit the item type.
        return true;
    }

    /** True when the stack has a name, lore, flags, unbreakable or NBT data. */
    public boolean hasItemMeta() {
        return type != Material.AIR && (!meta.equals(new ItemMeta()) || !tag.c().isEmpty());
    }

    /** The live NBT compound, never null. */
    public NBTTagCompound getTag() {
        // Bukkit's ItemStack has no getTag or setTag.
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag == null ? new NBTTagCompound() : tag;
    }

    /** Same type, meta and NBT; the amount is ignored. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta) && tag.equals(other.tag);
    }

    /** Like Bukkit: similar and of the same amount. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && isSimilar(other) && amount == other.amount;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, amount, meta, tag);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            copy.tag = tag.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {@code TYPE xAMOUNT name}. */
    @Override
    public String toString() {
        String name = meta.getDisplayName();
        return type + " x" + amount + (name == null ? "" : " " + name);
    }
}
