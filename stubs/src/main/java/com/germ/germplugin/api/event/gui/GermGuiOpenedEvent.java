/*
 * Lacks the getHandlers and getHandlerList that real Bukkit events declare.
 */
package com.germ.germplugin.api.event.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for GermPlugin's GermGuiOpenedEvent: a screen was opened for the player. */
public class GermGuiOpenedEvent extends Event {

    private final Player player;
    private final GermGuiScreen germGuiScreen;

    public GermGuiOpenedEvent(Player player, GermGuiScreen germGuiScreen) {
        this.player = player;
        this.germGuiScreen = germGuiScreen;
    }

    public Player getPlayer() {
        return player;
    }

    public GermGuiScreen getGermGuiScreen() {
        return germGuiScreen;
    }
}
