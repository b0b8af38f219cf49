package io.dalronia.aoitoriproject.command;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the aoitoriproject framework's root command: a name, its aliases and its
 * sub-command classes; {@link BasicCommandExecute} registers and dispatches it.
 */
public abstract class BasicCommand {
    protected final String name;
    protected final JavaPlugin plugin;

    protected BasicCommand(String name, JavaPlugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    public abstract Class<? extends SubCommand>[] getSubCommands();

    public abstract List<String> getAllAlias();

    /** Put in front of every sub-command message. */
    public String getPrefix() {
        return "";
    }

    public void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(message);
    }
}
