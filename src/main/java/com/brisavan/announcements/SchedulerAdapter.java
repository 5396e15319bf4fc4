/*
 * Wraps Bukkit scheduler tasks in a small TaskHandle interface, so callers can cancel a task and
 * check its state without holding a BukkitTask. All three scheduling methods use Bukkit's
 * main-thread scheduler, with delays and periods in server ticks. Each returns a handle bound to
 * the task it just created.
 */
package com.brisavan.announcements;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class SchedulerAdapter {
    private final NovarynAnnouncerPlugin plugin;

    public SchedulerAdapter(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public TaskHandle runGlobalTimer(Runnable runnable, long delayTicks, long periodTicks) {
        return bukkitTask(Bukkit.getScheduler().runTaskTimer(plugin, runnable, delayTicks, periodTicks));
    }

    public TaskHandle runPlayerLater(Player player, Runnable runnable, long delayTicks) {
        return bukkitTask(Bukkit.getScheduler().runTaskLater(plugin, runnable, delayTicks));
    }

    public TaskHandle runPlayerTimer(Player player, Runnable runnable, long delayTicks, long periodTicks) {
        return bukkitTask(Bukkit.getScheduler().runTaskTimer(plugin, runnable, delayTicks, periodTicks));
    }

    /**
     * The anonymous handle captures this one task, so cancel and cancelled act only on it;
     * cancelled reports BukkitTask.isCancelled directly.
     */
    private TaskHandle bukkitTask(BukkitTask task) {
        return new TaskHandle() {
            @Override
            public void cancel() {
                task.cancel();
            }

            @Override
            public boolean cancelled() {
                return task.isCancelled();
            }
        };
    }

    public interface TaskHandle {
        void cancel();
        boolean cancelled();
    }
}
