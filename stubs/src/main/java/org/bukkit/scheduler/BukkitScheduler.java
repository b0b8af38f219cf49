package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: tasks run on the main thread when their tick comes (20 ticks a second). */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plug-in is ignored; Bukkit refuses a null or disabled plug-in.
        return add(task, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(task, delay, 0);
    }

    /** Runs after the delay like runTaskLater (on the main thread). */
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(task, delay, 0);
    }

    private BukkitTask add(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** One server tick: runs the due tasks (called by the main thread); task exceptions are printed. */
    public void tick() {
        long tick = ++currentTick;
        for (BukkitTask task : tasks) {
            if (!task.cancelled && task.nextTick <= tick) {
                try {
                    task.runnable.run();
                } catch (Throwable e) {
                    System.out.println("[WARNING] A scheduled task threw " + e);
                    e.printStackTrace(System.out);
                }
                if (task.period > 0) {
                    task.nextTick = tick + task.period;
                } else {
                    tasks.remove(task);
                }
            }
            if (task.cancelled) {
                tasks.remove(task);
            }
        }
    }
}
