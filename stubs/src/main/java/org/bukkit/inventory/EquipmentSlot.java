package org.bukkit.inventory;

/** Stand-in for Bukkit's EquipmentSlot: hands and armour slots. */
public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
