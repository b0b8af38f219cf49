package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerQuitEvent: fired before the player goes offline. */
public class PlayerQuitEvent extends PlayerEvent {

    /**
     * Unlike Bukkit's, takes and keeps no quit message.
     */
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
