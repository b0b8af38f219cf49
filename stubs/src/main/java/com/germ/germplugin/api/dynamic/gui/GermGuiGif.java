package com.germ.germplugin.api.dynamic.gui;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GermPlugin's GermGuiGif: an animation part (`path`). */
public class GermGuiGif extends GermGuiPart<GermGuiGif> {

    private final String path;

    GermGuiGif(String name, ConfigurationSection section) {
        super(name, section);
        path = section.getString("path");
    }

    public String getPath() {
        return path;
    }
}
