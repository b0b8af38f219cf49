package org.bukkit.inventory;

/** Stand-in for Bukkit's ItemFlag: tooltip parts an item hides. */
public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_DESTROYS, HIDE_PLACED_ON, HIDE_POTION_EFFECTS
}
