/*
 * Keeps online players in one world, plus a plugin manager, scheduler, console, logger and command
 * map.
 */
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit server: online players, one world, events, scheduler and commands. */
public class Server {

    final List<Player> players = new CopyOnWriteArrayList<>();
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final ConsoleCommandSender console = new ConsoleCommandSender();
    final Logger logger = logger("");
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final World world = new World("world");

    /** A logger printing {@code [LEVEL] prefixtext} to System.out. */
    public static Logger logger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
                flush();
            }
        });
        return logger;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }

    /** Creates an online player (not op) standing in the world. */
    public Player join(String name) {
        // No PlayerJoinEvent fires here, unlike a real server; new players are not op and stand at
        // 0, 64, 0.
        Player player = new Player(name, world);
        players.add(player);
        System.out.println(name + " joined the game");
        return player;
    }

    /** Fires PlayerQuitEvent, then the player goes offline. */
    public void quit(Player player) {
        // Quitting a player who is not online does nothing and fires no event.
        if (!players.contains(player)) {
            return;
        }
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        System.out.println(player.getName() + " left the game");
    }
}
