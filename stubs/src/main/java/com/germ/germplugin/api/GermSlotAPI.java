package com.germ.germplugin.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for GermPlugin's GermSlotAPI: each player's own Germ slots (e.g. germplugin_armor_helmet), by identity. */
public final class GermSlotAPI {

    private static final Map<UUID, Map<String, ItemStack>> SLOTS = new ConcurrentHashMap<>();

    private GermSlotAPI() {
    }

    /** The stack in that slot (the same object), or an AIR stack when it is empty. */
    public static ItemStack getItemStackFromIdentity(Player player, String identity) {
        ItemStack item = slots(player).get(identity);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    /** Null or AIR empties the slot. */
    public static void saveItemStackToIdentity(Player player, String identity, ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            slots(player).remove(identity);
        } else {
            slots(player).put(identity, item);
        }
    }

    private static Map<String, ItemStack> slots(Player player) {
        return SLOTS.computeIfAbsent(player.getUniqueId(), id -> new ConcurrentHashMap<>());
    }
}
