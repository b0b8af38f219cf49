package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: what listeners and tasks are registered for. */
public interface Plugin {

    String getName();
}
