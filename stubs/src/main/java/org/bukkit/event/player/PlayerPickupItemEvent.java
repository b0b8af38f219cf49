package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's PlayerPickupItemEvent: a player about to pick up a dropped item. */
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {

    private final Item item;
    private boolean cancelled;

    /**
     * Unlike Bukkit, no remaining amount is taken or exposed.
     */
    public PlayerPickupItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
