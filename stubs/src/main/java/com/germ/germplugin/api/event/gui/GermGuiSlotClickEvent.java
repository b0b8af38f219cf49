/*
 * Lacks the getHandlers and static getHandlerList that listenable Bukkit events declare.
 */
package com.germ.germplugin.api.event.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for GermPlugin's GermGuiSlotClickEvent: the player clicked a slot (after its content changed). */
public class GermGuiSlotClickEvent extends Event {

    private final Player player;
    private final GermGuiScreen germGuiScreen;
    private final String slotIdentity;

    public GermGuiSlotClickEvent(Player player, GermGuiScreen germGuiScreen, String slotIdentity) {
        this.player = player;
        this.germGuiScreen = germGuiScreen;
        this.slotIdentity = slotIdentity;
    }

    public Player getPlayer() {
        return player;
    }

    public GermGuiScreen getGermGuiScreen() {
        return germGuiScreen;
    }

    public String getSlotIdentity() {
        return slotIdentity;
    }
}
