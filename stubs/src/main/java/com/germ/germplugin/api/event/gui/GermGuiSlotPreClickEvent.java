package com.germ.germplugin.api.event.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in for GermPlugin's GermGuiSlotPreClickEvent: the player is about to click a slot with the stack on the cursor (AIR when empty); cancellable. */
public class GermGuiSlotPreClickEvent extends Event implements Cancellable {

    private final Player player;
    private final GermGuiScreen germGuiScreen;
    private final GermGuiSlot germGuiSlot;
    private final ItemStack cursor;
    private boolean cancelled;

    public GermGuiSlotPreClickEvent(Player player, GermGuiScreen germGuiScreen, GermGuiSlot germGuiSlot, ItemStack cursor) {
        this.player = player;
        this.germGuiScreen = germGuiScreen;
        this.germGuiSlot = germGuiSlot;
        this.cursor = cursor;
    }

    public Player getPlayer() {
        return player;
    }

    public GermGuiScreen getGermGuiScreen() {
        return germGuiScreen;
    }

    public GermGuiSlot getGermGuiSlot() {
        return germGuiSlot;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancelling leaves slot and cursor as they were. */
    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
