package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's static facade: forwards to the current stand-in {@link Server}. */
public final class Bukkit {

    private static volatile Server server = new Server();

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Replaces the server (the stand-in console starts each run with a fresh one). */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** The online player with that name, ignoring case, or null. */
    public static Player getPlayer(String name) {
        // Exact names only here; Bukkit also accepts a unique-enough name prefix when no exact
        // match exists.
        for (Player player : server.players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Logger getLogger() {
        return server.logger;
    }
}
