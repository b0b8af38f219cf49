package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a Bukkit world: it keeps the items dropped into it. */
public class World {

    private final String name;
    private final List<Item> items = new CopyOnWriteArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Drops a copy of the stack at the location and returns the item entity. */
    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack.clone());
        items.add(item);
        return item;
    }

    /** The dropped items lying in this world. */
    public List<Item> getEntities() {
        // Bukkit also lists players and other entities.
        return items;
    }
}
