package com.germ.germplugin.api.dynamic.gui;

import com.germ.germplugin.api.dynamic.DynamicBase;
import com.germ.germplugin.api.event.gui.GermGuiClosedEvent;
import com.germ.germplugin.api.event.gui.GermGuiOpenedEvent;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Stand-in for GermPlugin's GermGuiScreen: a screen built from one config section, opened for a
 * player as the main screen or as a child on top of it. Opening fires GermGuiOpenedEvent, closing
 * GermGuiClosedEvent; both are printed as `[gui NAME] opened|closed SCREEN`.
 */
public class GermGuiScreen {

    /** How the client clicked a part (for callback handlers). */
    public enum ClickType { LEFT_CLICK }

    private final String guiName;
    private final PartMap parts;
    /** The player the screen is open for, null while closed. */
    volatile Player player;
    volatile GermGuiScreen parent;
    volatile GermGuiScreen child;

    /** A screen whose parts are the typed child sections of srcSection (null: no parts). */
    protected GermGuiScreen(String guiName, ConfigurationSection srcSection) {
        this.guiName = guiName;
        parts = PartMap.load(srcSection, this);
    }

    public GermGuiScreen(String guiName) {
        this(guiName, (ConfigurationSection) null);
    }

    /** An empty screen; the client's default options are not modelled, so addOptions changes nothing here. */
    protected GermGuiScreen(String guiName, boolean addOptions) {
        this(guiName);
    }

    /** A new screen from section `guiName` of the file. */
    public static GermGuiScreen getGermGuiScreen(String guiName, ConfigurationSection file) {
        if (file == null || !file.isConfigurationSection(guiName)) {
            throw new IllegalArgumentException("no Germ screen section " + guiName);
        }
        return new GermGuiScreen(guiName, file.getConfigurationSection(guiName));
    }

    public String getGuiName() {
        return guiName;
    }

    public GermGuiPart<? extends DynamicBase> getGuiPart(String name) {
        return parts.get(name);
    }

    public <T extends GermGuiPart<?>> T getGuiPart(String name, Class<T> type) {
        return parts.get(name, type);
    }

    /** A snapshot of the parts, in order. */
    public List<GermGuiPart<? extends DynamicBase>> getGuiParts() {
        return parts.list();
    }

    /** Opens this as the player's main screen, closing the one open before. */
    public void openGui(Player player) {
        GermGuiScreen old = GuiManager.OPENED.get(player.getUniqueId());
        if (old != null) {
            old.close();
        }
        GuiManager.OPENED.put(player.getUniqueId(), this);
        opened(player);
    }

    /** Opens this on top of the player's main screen (replacing its child); with none open, as the main screen. */
    public void openChildGui(Player player) {
        GermGuiScreen main = GuiManager.OPENED.get(player.getUniqueId());
        if (main == null || main == this) {
            openGui(player);
            return;
        }
        if (main.child != null) {
            main.child.close();
        }
        parent = main;
        main.child = this;
        opened(player);
    }

    private void opened(Player player) {
        this.player = player;
        System.out.println("[gui " + player.getName() + "] opened " + guiName + (parent != null ? " (child)" : ""));
        Bukkit.getPluginManager().callEvent(new GermGuiOpenedEvent(player, this));
    }

    public boolean isOpened() {
        return player != null;
    }

    /** Closes the child first, then this screen. */
    public synchronized void close() {
        Player closing = player;
        if (closing == null) {
            return;
        }
        if (child != null) {
            child.close();
        }
        if (parent != null) {
            parent.child = null;
            parent = null;
        } else {
            GuiManager.OPENED.remove(closing.getUniqueId(), this);
        }
        player = null;
        System.out.println("[gui " + closing.getName() + "] closed " + guiName);
        Bukkit.getPluginManager().callEvent(new GermGuiClosedEvent(closing, this));
    }

    /**
     * Called with what the client posts to the screen (path and content); whatever is put in
     * responseMap is the answer. The plain screen answers nothing.
     */
    public void onReceivePost(String path, Map<String, Object> contentMap, Map<String, Object> responseMap) {
        responseMap.clear();
    }
}
