// Stand-in for the Bukkit API's scheduled task.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit's BukkitTask interface, this class holds and runs its own task, and has no task
 * id.
 */
public final class BukkitTask {
    private final Runnable task;
    private final long period;
    private long due;
    private boolean cancelled;

    BukkitTask(Runnable task, long due, long period) {
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }

    void runIfDue(long tick) {
        if (cancelled || tick < due) {
            return;
        }
        task.run();
        if (period > 0) {
            due += period;
        } else {
            cancelled = true;
        }
    }
}
