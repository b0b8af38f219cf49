package com.germ.germplugin.api.dynamic.gui;

import com.germ.germplugin.api.dynamic.DynamicBase;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GermPlugin's GermGuiCanvas: a group of parts (`relativeParts`) placed together. */
public class GermGuiCanvas extends GermGuiPart<GermGuiCanvas> {

    private PartMap parts;

    GermGuiCanvas(String name, ConfigurationSection section) {
        super(name, section);
        parts = PartMap.load(section.getConfigurationSection("relativeParts"), null);
    }

    public <T extends GermGuiPart<?>> T getGuiPart(String name, Class<T> type) {
        return parts.get(name, type);
    }

    /** A snapshot of the parts, in order. */
    public List<GermGuiPart<? extends DynamicBase>> getGuiParts() {
        return parts.list();
    }

    @Override
    void copyInner() {
        super.copyInner();
        parts = parts.copy();
    }

    @Override
    void attach(GermGuiScreen screen) {
        super.attach(screen);
        parts.attach(screen);
    }
}
