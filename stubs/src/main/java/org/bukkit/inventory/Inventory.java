package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/** Stand-in for a Bukkit inventory: slots holding stacks; stores copies, hands out the live stored stacks. */
public class Inventory {

    private final ItemStack[] slots;
    private final int storageSize;

    protected Inventory(int size, int storageSize) {
        this.slots = new ItemStack[size];
        this.storageSize = storageSize;
    }

    private static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
    }

    /** The live stack in the slot, or null when it is empty. */
    public synchronized ItemStack getItem(int slot) {
        return isEmpty(slots[slot]) ? null : slots[slot];
    }

    /** Puts a copy of the stack in the slot (null or AIR empties it). */
    public synchronized void setItem(int slot, ItemStack stack) {
        slots[slot] = isEmpty(stack) ? null : stack.clone();
    }

    /** Every slot's live stack (null when empty). */
    public synchronized ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** The storage slots' live stacks (null when empty). */
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), storageSize);
    }

    /**
     * Adds the stacks to the storage slots: null and AIR are skipped, similar stacks are filled up to
     * the max stack size, then empty slots take copies. Returns what did not fit, by argument index.
     */
    public synchronized Map<Integer, ItemStack> addItem(ItemStack... stacks) {
        Map<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack stack = stacks[index];
            // Skips null; Bukkit's addItem rejects a null stack with IllegalArgumentException.
            if (isEmpty(stack)) {
                continue;
            }
            int left = stack.getAmount();
            int max = stack.getMaxStackSize();
            for (int i = 0; i < storageSize && left > 0; i++) {
                ItemStack held = getItem(i);
                if (held != null && held.getAmount() < max && held.isSimilar(stack)) {
                    int moved = Math.min(left, max - held.getAmount());
                    held.setAmount(held.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < storageSize && left > 0; i++) {
                if (getItem(i) == null) {
                    ItemStack copy = stack.clone();
                    copy.setAmount(Math.min(left, max));
                    slots[i] = copy;
                    left -= copy.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftovers.put(index, rest);
            }
        }
        return leftovers;
    }
}
