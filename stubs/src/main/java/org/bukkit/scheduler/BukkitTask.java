package org.bukkit.scheduler;

/** Stand-in for Bukkit's task handle: a scheduled runnable that can be cancelled. */
public class BukkitTask {

    final Runnable runnable;
    final long period;
    volatile long nextTick;
    volatile boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    /**
     * Only cancel here; Bukkit's task also gives getTaskId and getOwner.
     */
    public void cancel() {
        cancelled = true;
    }
}
