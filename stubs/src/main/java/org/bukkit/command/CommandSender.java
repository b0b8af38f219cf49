package org.bukkit.command;

/** Stand-in for Bukkit's command sender: the console or a player. */
public interface CommandSender {

    String getName();

    boolean isOp();

    void sendMessage(String message);
}
