package com.germ.germplugin.api.dynamic.gui;

import com.germ.germplugin.api.dynamic.DynamicBase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Stand-in for GermPlugin's GermGuiPart: one named part of a screen, built from its config section
 * (`enable` default true, `tooltip`), with click callbacks. T is the part's own class.
 */
public abstract class GermGuiPart<T extends DynamicBase> extends DynamicBase {

    private boolean enable;
    private boolean invalid;
    private List<String> tooltip;
    private Map<GermGuiScreen.ClickType, BiConsumer<Player, T>> callbacks = new EnumMap<>(GermGuiScreen.ClickType.class);
    /** The screen this part belongs to (set when it is added to one). */
    GermGuiScreen screen;

    GermGuiPart(String name, ConfigurationSection section) {
        setIndexName(name);
        enable = !Boolean.FALSE.equals(section.get("enable"));
        tooltip = new ArrayList<>(section.getStringList("tooltip"));
    }

    /** Builds the part a section describes by its `type`, or null when it has none we know. */
    static GermGuiPart<? extends DynamicBase> create(String name, ConfigurationSection section) {
        String type = section.getString("type");
        if (type == null) {
            return null;
        }
        return switch (type.toLowerCase(Locale.ROOT)) {
            case "label" -> new GermGuiLabel(name, section);
            case "slot" -> new GermGuiSlot(name, section);
            case "button" -> new GermGuiButton(name, section);
            case "checkbox" -> new GermGuiCheckbox(name, section);
            case "gif" -> new GermGuiGif(name, section);
            case "texture" -> new GermGuiTexture(name, section);
            case "scroll" -> new GermGuiScroll(name, section);
            case "canvas" -> new GermGuiCanvas(name, section);
            default -> null;
        };
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** An invalid part is shown but ignores clicks. */
    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public List<String> getTooltip() {
        return tooltip;
    }

    public void setTooltip(List<String> tooltip) {
        this.tooltip = tooltip == null ? new ArrayList<>() : new ArrayList<>(tooltip);
    }

    /** Sets the handler run when the player clicks this part with one of the given click types. */
    public void registerCallbackHandler(BiConsumer<Player, T> handler, GermGuiScreen.ClickType... types) {
        for (GermGuiScreen.ClickType type : types) {
            callbacks.put(type, handler);
        }
    }

    /** Runs the handler registered for that click type, if any (the client clicked this part). */
    @SuppressWarnings("unchecked")
    public void callbackHandler(Player player, GermGuiScreen.ClickType type) {
        BiConsumer<Player, T> handler = callbacks.get(type);
        if (handler != null) {
            handler.accept(player, (T) this);
        }
    }

    /** A deep copy: own tooltip, callbacks and (for containers) copies of the inner parts. */
    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            GermGuiPart<T> copy = (GermGuiPart<T>) super.clone();
            copy.copyInner();
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the mutable state a fresh clone shares with its original by copies. */
    void copyInner() {
        tooltip = new ArrayList<>(tooltip);
        callbacks = new EnumMap<>(callbacks);
    }

    void attach(GermGuiScreen screen) {
        this.screen = screen;
    }
}
