package com.germ.germplugin.api.event.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for GermPlugin's GermGuiButtonEvent: the player clicked a button. */
public class GermGuiButtonEvent extends Event {

    private final Player player;
    private final GermGuiScreen germGuiScreen;
    private final GermGuiButton germGuiButton;
    private final GermGuiButton.EventType eventType;

    public GermGuiButtonEvent(Player player, GermGuiScreen germGuiScreen, GermGuiButton germGuiButton, GermGuiButton.EventType eventType) {
        this.player = player;
        this.germGuiScreen = germGuiScreen;
        this.germGuiButton = germGuiButton;
        this.eventType = eventType;
    }

    public Player getPlayer() {
        return player;
    }

    public GermGuiScreen getGermGuiScreen() {
        return germGuiScreen;
    }

    public GermGuiButton getGermGuiButton() {
        return germGuiButton;
    }

    public GermGuiButton.EventType getEventType() {
        return eventType;
    }
}
