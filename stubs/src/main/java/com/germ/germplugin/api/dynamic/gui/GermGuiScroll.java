package com.germ.germplugin.api.dynamic.gui;

import com.germ.germplugin.api.dynamic.DynamicBase;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for GermPlugin's GermGuiScroll: a scrolling list of parts built from its own copy of
 * `scrollableParts`, which callers may edit and hand back through setScrollableParts.
 */
public class GermGuiScroll extends GermGuiPart<GermGuiScroll> {

    private ConfigurationSection src;
    private PartMap parts;

    GermGuiScroll(String name, ConfigurationSection section) {
        super(name, section);
        setScrollableParts(PartMap.copy(section.getConfigurationSection("scrollableParts")));
    }

    /** The section the current parts were built from (this scroll's own copy). */
    public ConfigurationSection getSrcScrollableParts() {
        return src;
    }

    /** Rebuilds all parts from the section. */
    public void setScrollableParts(ConfigurationSection section) {
        src = section;
        parts = PartMap.load(section, screen);
    }

    public <T extends GermGuiPart<?>> T getGuiPart(String name, Class<T> type) {
        return parts.get(name, type);
    }

    /** A snapshot of the parts, in order. */
    public List<GermGuiPart<? extends DynamicBase>> getGuiParts() {
        return parts.list();
    }

    public void addGuiPart(GermGuiPart<? extends DynamicBase> part) {
        parts.add(part);
    }

    public void removeGuiPart(GermGuiPart<? extends DynamicBase> part) {
        parts.remove(part);
    }

    @Override
    void copyInner() {
        super.copyInner();
        src = PartMap.copy(src);
        parts = parts.copy();
    }

    @Override
    void attach(GermGuiScreen screen) {
        super.attach(screen);
        parts.attach(screen);
    }
}
