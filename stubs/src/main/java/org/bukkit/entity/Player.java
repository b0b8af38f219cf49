/*
 * A player fixed at 0, 64, 0 in its world.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for a Bukkit player: name, op flag, 41-slot inventory, place; messages print as {@code [to NAME] text}. */
public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final World world;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private volatile boolean op;

    public Player(String name, World world) {
        this.name = name;
        // The UUID follows the offline-mode scheme, so equal names give equal ids.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.location = new Location(world, 0, 64, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    /** Prints the reason; on the next tick the player quits. */
    public void kickPlayer(String reason) {
        System.out.println("[kick " + name + "] " + reason);
        // No PlayerKickEvent fires here, unlike a real server.
        Bukkit.getScheduler().runTask(null, () -> Bukkit.getServer().quit(this));
    }

    public void setItemInHand(ItemStack stack) {
        inventory.setItemInMainHand(stack);
    }
}
