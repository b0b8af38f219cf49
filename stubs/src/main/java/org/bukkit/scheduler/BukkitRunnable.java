package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitRunnable: a runnable that schedules itself. */
public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // Unlike Bukkit, scheduling the same runnable twice is not refused.
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }
}
