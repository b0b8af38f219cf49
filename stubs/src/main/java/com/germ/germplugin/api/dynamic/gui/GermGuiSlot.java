package com.germ.germplugin.api.dynamic.gui;

import com.germ.germplugin.api.GermSlotAPI;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for GermPlugin's GermGuiSlot: an item slot (`identity`, default the part name;
 * `itemStack`). In an open screen, a slot whose identity starts with `germplugin_` is the player's
 * own Germ slot and reads and writes GermSlotAPI.
 */
public class GermGuiSlot extends GermGuiPart<GermGuiSlot> {

    private String identity;
    private ItemStack item;

    GermGuiSlot(String name, ConfigurationSection section) {
        super(name, section);
        String id = section.getString("identity");
        identity = id == null ? name : id;
        setItemStack(section.get("itemStack") instanceof ItemStack stack ? stack.clone() : null);
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /** The stack this slot holds (the same object), or an AIR stack when it is empty. */
    public ItemStack getItemStack() {
        Player owner = germSlotOwner();
        if (owner != null) {
            return GermSlotAPI.getItemStackFromIdentity(owner, identity);
        }
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    /** Null or AIR empties the slot. */
    public void setItemStack(ItemStack itemStack) {
        ItemStack stack = itemStack == null || itemStack.getType() == Material.AIR ? null : itemStack;
        Player owner = germSlotOwner();
        if (owner != null) {
            GermSlotAPI.saveItemStackToIdentity(owner, identity, stack);
        } else {
            item = stack;
        }
    }

    private Player germSlotOwner() {
        return screen != null && identity.startsWith("germplugin_") ? screen.player : null;
    }

    @Override
    void copyInner() {
        super.copyInner();
        item = item == null ? null : item.clone();
    }
}
