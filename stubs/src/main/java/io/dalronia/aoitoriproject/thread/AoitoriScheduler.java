package io.dalronia.aoitoriproject.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kilim.ForkJoinScheduler;
import kilim.Mailbox;
import kilim.Pausable;
import kilim.Scheduler;
import kilim.Task;

/**
 * Stand-in for the aoitoriproject framework's scheduler: runs pausable bodies as Kilim tasks, either
 * on one shared scheduler or, per key, one after another on that key's own scheduler.
 */
public final class AoitoriScheduler {
    private static final Scheduler SHARED = new ForkJoinScheduler(-1);
    private static final Map<String, Mailbox<KilimRunnable>> QUEUES = new ConcurrentHashMap<>();

    private AoitoriScheduler() {
    }

    /** Queues the body behind the earlier bodies of this key; a key's bodies never overlap. */
    public static void singleExecute(String key, KilimRunnable runnable) {
        QUEUES.computeIfAbsent(key, k -> {
            Mailbox<KilimRunnable> queue = new Mailbox<>(16, Integer.MAX_VALUE);
            new Job(queue, null).setScheduler(new ForkJoinScheduler(1)).start();
            return queue;
        }).putnb(runnable);
    }

    public static void forkJoinExecute(KilimRunnable runnable) {
        new Job(null, runnable).setScheduler(SHARED).start();
    }

    /** Runs the body on the shared scheduler, handing it the task it runs in. */
    public static void forkJoinExecute(TaskBody body) {
        new Job(null, body).setScheduler(SHARED).start();
    }

    /** A pausable body that receives the Kilim task running it. */
    public interface TaskBody {
        void run(Task<?> task) throws Pausable;
    }

    private static final class Job extends Task<Object> {
        private final Mailbox<KilimRunnable> queue;
        private final Object body;

        Job(Mailbox<KilimRunnable> queue, Object body) {
            this.queue = queue;
            this.body = body;
        }

        @Override
        public void execute() throws Pausable {
            if (queue == null) {
                runBody(body);
                return;
            }
            while (true) {
                runBody(queue.get());
            }
        }

        private void runBody(Object work) throws Pausable {
            try {
                if (work instanceof KilimRunnable runnable) {
                    runnable.run();
                } else {
                    ((TaskBody) work).run(this);
                }
            } catch (RuntimeException | Error e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
