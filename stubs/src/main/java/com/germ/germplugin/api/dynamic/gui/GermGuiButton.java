package com.germ.germplugin.api.dynamic.gui;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GermPlugin's GermGuiButton: a clickable part with an image (`defaultPath`). */
public class GermGuiButton extends GermGuiPart<GermGuiButton> {

    /** How the client clicked the button. */
    public enum EventType { LEFT_CLICK }

    private String defaultPath;

    GermGuiButton(String name, ConfigurationSection section) {
        super(name, section);
        defaultPath = section.getString("defaultPath");
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }
}
