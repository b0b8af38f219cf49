/*
 * Unlike real Bukkit events, this declares no getHandlers or static getHandlerList, which listener
 * registration needs.
 */
package com.germ.germplugin.api.event.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiCheckbox;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for GermPlugin's GermGuiCheckboxEvent: the player clicked a checkbox (its state already toggled). */
public class GermGuiCheckboxEvent extends Event {

    private final Player player;
    private final GermGuiScreen germGuiScreen;
    private final GermGuiCheckbox.EventType eventType;

    public GermGuiCheckboxEvent(Player player, GermGuiScreen germGuiScreen, GermGuiCheckbox.EventType eventType) {
        this.player = player;
        this.germGuiScreen = germGuiScreen;
        this.eventType = eventType;
    }

    public Player getPlayer() {
        return player;
    }

    public GermGuiScreen getGermGuiScreen() {
        return germGuiScreen;
    }

    public GermGuiCheckbox.EventType getEventType() {
        return eventType;
    }
}
