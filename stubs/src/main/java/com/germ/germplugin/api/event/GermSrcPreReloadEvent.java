package com.germ.germplugin.api.event;

import org.bukkit.event.Event;

/** Stand-in for GermPlugin's GermSrcPreReloadEvent: fired before GermPlugin reloads its resources. */
public class GermSrcPreReloadEvent extends Event {
}
