package org.bukkit.command;

/** Stand-in for Bukkit's command map: commands by label. */
public interface CommandMap {

    /** Registers the name, the aliases not yet taken and {@code fallbackPrefix:name}; false if the name was taken. */
    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);
}
