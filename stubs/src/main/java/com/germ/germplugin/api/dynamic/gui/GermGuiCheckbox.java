package com.germ.germplugin.api.dynamic.gui;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GermPlugin's GermGuiCheckbox: a part the player checks and unchecks (unchecked at first). */
public class GermGuiCheckbox extends GermGuiPart<GermGuiCheckbox> {

    /** How the client clicked the checkbox. */
    public enum EventType { LEFT_CLICK }

    private boolean checked;

    GermGuiCheckbox(String name, ConfigurationSection section) {
        super(name, section);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
