/*
 * Maps lower-cased labels, aliases and prefix:name keys to commands; dispatch and tab completion
 * look them up there.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's command map: dispatch and tab completion, with a built-in {@code tell NAME TEXT}. */
public class SimpleCommandMap implements CommandMap {

    private final Map<String, Command> known = new LinkedHashMap<>();

    public SimpleCommandMap() {
        // Only tell is built in here, unlike a real server.
        register("minecraft", new Command("tell") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                Player target = args.length < 2 ? null : Bukkit.getPlayer(args[0]);
                if (target == null) {
                    sender.sendMessage(args.length < 2 ? "Usage: /tell <player> <message>" : "That player cannot be found");
                    return false;
                }
                target.sendMessage(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
                return true;
            }
        });
    }

    @Override
    public synchronized boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase();
        known.put(fallbackPrefix.toLowerCase() + ":" + label, command);
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias.toLowerCase(), command);
        }
        return known.putIfAbsent(label, command) == null;
    }

    @Override
    public synchronized Command getCommand(String name) {
        return known.get(name.toLowerCase());
    }

    /** Runs the line (no leading slash); unknown commands and errors are told to the sender. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        // Bukkit's map returns false here without a message, and the server sends it; this stub
        // tells the sender itself.
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0].toLowerCase(), Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Completions for a partly typed line: labels without a space, else the command's (a trailing space adds an empty argument). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        int space = commandLine.indexOf(' ');
        if (space < 0) {
            List<String> labels = new ArrayList<>();
            synchronized (this) {
                for (String label : known.keySet()) {
                    if (label.startsWith(commandLine.toLowerCase())) {
                        labels.add(label);
                    }
                }
            }
            return labels;
        }
        String label = commandLine.substring(0, space);
        Command command = getCommand(label);
        List<String> result = command == null ? null
                : command.tabComplete(sender, label.toLowerCase(), commandLine.substring(space + 1).split(" ", -1));
        return result == null ? new ArrayList<>() : result;
    }
}
