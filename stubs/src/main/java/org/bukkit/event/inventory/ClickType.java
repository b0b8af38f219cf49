package org.bukkit.event.inventory;

/** Stand-in for Bukkit's ClickType: how an inventory slot was clicked. */
public enum ClickType {
    /**
     * Only three of Bukkit's click types; Bukkit also has SHIFT_RIGHT, MIDDLE and others.
     */
    LEFT, SHIFT_LEFT, RIGHT
}
