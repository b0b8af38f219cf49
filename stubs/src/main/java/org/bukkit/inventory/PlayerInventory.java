package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for a player's inventory: 41 slots (0-35 storage, 0-8 hotbar, 36-39 boots..helmet, 40 off hand). */
public class PlayerInventory extends Inventory {

    private volatile int heldSlot;

    public PlayerInventory() {
        super(41, 36);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    /** Selects hotbar slot 0-8 as the main hand. */
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive: " + slot);
        }
        heldSlot = slot;
    }

    /** The held slot's live stack, or an AIR stack when it is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack stack = getItem(heldSlot);
        return stack == null ? new ItemStack(Material.AIR) : stack;
    }

    public void setItemInMainHand(ItemStack stack) {
        setItem(heldSlot, stack);
    }
}
