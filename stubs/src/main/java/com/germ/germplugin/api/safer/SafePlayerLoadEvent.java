package com.germ.germplugin.api.safer;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for GermPlugin's SafePlayerLoadEvent: the player's client finished loading after joining. */
public class SafePlayerLoadEvent extends Event {

    private final Player player;

    public SafePlayerLoadEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
