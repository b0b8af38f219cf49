/*
 * Holds a stack and a place; the pickup delay never counts down.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a dropped item entity: its stack, place and pickup delay. */
public class Item {

    private final Location location;
    private final ItemStack stack;
    private int pickupDelay;

    public Item(Location location, ItemStack stack) {
        this.location = location;
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public Location getLocation() {
        return location;
    }

    public int getPickupDelay() {
        return pickupDelay;
    }

    public void setPickupDelay(int ticks) {
        pickupDelay = ticks;
    }
}
