package org.bukkit.command;

/** Stand-in for the server console as a sender: an op whose messages print to System.out. */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }
}
