package io.dalronia.aoitoriproject.thread;

import kilim.Pausable;

/** Stand-in for the aoitoriproject framework: a task body that may pause (e.g. kilim.Task.sleep). */
public interface KilimRunnable {
    void run() throws Pausable;
}
