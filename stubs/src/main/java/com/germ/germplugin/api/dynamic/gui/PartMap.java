package com.germ.germplugin.api.dynamic.gui;

import com.germ.germplugin.api.dynamic.DynamicBase;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/** Stand-in helper for GermPlugin: the ordered parts of a screen, scroll or canvas, found by index name. */
final class PartMap {

    private final List<GermGuiPart<? extends DynamicBase>> parts = new ArrayList<>();
    private GermGuiScreen screen;

    /** Every child section of src that has a known `type` becomes a part named by its key. */
    static PartMap load(ConfigurationSection src, GermGuiScreen screen) {
        PartMap map = new PartMap();
        map.screen = screen;
        if (src != null) {
            for (String key : src.getKeys(false)) {
                GermGuiPart<? extends DynamicBase> part = src.isConfigurationSection(key)
                        ? GermGuiPart.create(key, src.getConfigurationSection(key)) : null;
                if (part != null) {
                    map.add(part);
                }
            }
        }
        return map;
    }

    /** A detached deep copy of a section (lists copied, item stacks cloned). */
    static ConfigurationSection copy(ConfigurationSection from) {
        ConfigurationSection to = new YamlConfiguration();
        if (from != null) {
            copyInto(from, to);
        }
        return to;
    }

    private static void copyInto(ConfigurationSection from, ConfigurationSection to) {
        for (String key : from.getKeys(false)) {
            if (from.isConfigurationSection(key)) {
                copyInto(from.getConfigurationSection(key), to.createSection(key));
            } else {
                Object value = from.get(key);
                to.set(key, value instanceof List<?> list ? new ArrayList<>(list)
                        : value instanceof ItemStack item ? item.clone() : value);
            }
        }
    }

    synchronized void add(GermGuiPart<? extends DynamicBase> part) {
        parts.add(part);
        part.attach(screen);
    }

    synchronized void remove(GermGuiPart<? extends DynamicBase> part) {
        parts.remove(part);
    }

    synchronized List<GermGuiPart<? extends DynamicBase>> list() {
        return new ArrayList<>(parts);
    }

    synchronized GermGuiPart<? extends DynamicBase> get(String name) {
        for (GermGuiPart<? extends DynamicBase> part : parts) {
            if (part.getIndexName().equals(name)) {
                return part;
            }
        }
        return null;
    }

    /** The part of that name if it is of that class, else null. */
    <T> T get(String name, Class<T> type) {
        Object part = get(name);
        return type.isInstance(part) ? type.cast(part) : null;
    }

    PartMap copy() {
        PartMap map = new PartMap();
        map.screen = screen;
        for (GermGuiPart<? extends DynamicBase> part : list()) {
            map.parts.add((GermGuiPart<? extends DynamicBase>) part.clone());
        }
        return map;
    }

    void attach(GermGuiScreen screen) {
        this.screen = screen;
        for (GermGuiPart<? extends DynamicBase> part : list()) {
            part.attach(screen);
        }
    }
}
