package com.germ.germplugin.api.dynamic.gui;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GermPlugin's GermGuiTexture: an image part (`path`). */
public class GermGuiTexture extends GermGuiPart<GermGuiTexture> {

    private String path;

    GermGuiTexture(String name, ConfigurationSection section) {
        super(name, section);
        path = section.getString("path");
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
