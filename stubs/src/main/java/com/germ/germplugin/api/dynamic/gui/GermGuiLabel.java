package com.germ.germplugin.api.dynamic.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GermPlugin's GermGuiLabel: a text part (`texts`, one entry a line). */
public class GermGuiLabel extends GermGuiPart<GermGuiLabel> {

    private List<String> texts;

    GermGuiLabel(String name, ConfigurationSection section) {
        super(name, section);
        texts = new ArrayList<>(section.getStringList("texts"));
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts == null ? new ArrayList<>() : new ArrayList<>(texts);
    }

    public void setText(String text) {
        setTexts(Collections.singletonList(text));
    }

    @Override
    void copyInner() {
        super.copyInner();
        texts = new ArrayList<>(texts);
    }
}
