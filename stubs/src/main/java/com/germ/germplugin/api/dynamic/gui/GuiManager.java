package com.germ.germplugin.api.dynamic.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Stand-in for GermPlugin's GuiManager: the screens each player has open. */
public final class GuiManager {

    /** Each player's main screen (its child hangs on it). */
    static final Map<UUID, GermGuiScreen> OPENED = new ConcurrentHashMap<>();

    private GuiManager() {
    }

    /** The player's open screen (main or child) of that name, or null. */
    public static GermGuiScreen getOpenedGui(Player player, String guiName) {
        for (GermGuiScreen screen : getOpenedGuis(player)) {
            if (screen.getGuiName().equals(guiName)) {
                return screen;
            }
        }
        return null;
    }

    /** The player's open screens, child first. */
    public static List<GermGuiScreen> getOpenedGuis(Player player) {
        List<GermGuiScreen> screens = new ArrayList<>();
        GermGuiScreen main = OPENED.get(player.getUniqueId());
        if (main != null) {
            GermGuiScreen child = main.child;
            if (child != null) {
                screens.add(child);
            }
            screens.add(main);
        }
        return screens;
    }
}
