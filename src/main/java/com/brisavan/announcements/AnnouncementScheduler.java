/*
 * Runs the timed rotation of announcements. start cancels any running timer, refuses to start when
 * no enabled messages are loaded, and schedules tick on a global repeating timer with seconds
 * converted to ticks at 20 per second. Each tick may skip when nobody is online; otherwise
 * sendNext picks messages through one shared RotationState, either per player or once for
 * everyone, and queues delivery on each player's scheduler one tick later.
 */
package com.brisavan.announcements;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class AnnouncementScheduler {

    private final NovarynAnnouncerPlugin plugin;
    private final RotationState rotationState = new RotationState();
    private SchedulerAdapter.TaskHandle task;

    public AnnouncementScheduler(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Cancelling first means calling start again, for example after a reload, replaces the
        // timer instead of running two.
        stop();
        PluginSettings s = plugin.configManager().settings();
        if (plugin.messageManager().enabled().isEmpty()) {
            plugin.getLogger().warning("No enabled announcements are loaded; scheduler not started.");
            return;
        }
        long firstDelay = Math.max(0, s.firstMessageDelaySeconds()) * 20L;
        // The interval is clamped to at least MIN_INTERVAL seconds before conversion, so 30
        // seconds becomes 600 ticks.
        long interval = Math.max(ConfigManager.MIN_INTERVAL, s.intervalSeconds()) * 20L;
        task = plugin.schedulerAdapter().runGlobalTimer(this::tick, firstDelay, interval);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public boolean running() {
        return task != null && !task.cancelled();
    }

    public void tick() {
        PluginSettings s = plugin.configManager().settings();
        if (s.onlySendIfPlayersOnline() && Bukkit.getOnlinePlayers().isEmpty()) {
            plugin.debugUtil().debug(s, "no-players", "Skipped rotation because no players are online.");
            return;
        }
        sendNext();
    }

    public void sendNext() {
        List<AnnouncementMessage> enabled = plugin.messageManager().enabled();
        if (enabled.isEmpty()) {
            return;
        }
        PluginSettings s = plugin.configManager().settings();
        // In per-player scope each player advances their own position in the rotation, keyed by
        // UUID, so players can see different messages on the same tick.
        if (s.rotationScope() == RotationScope.PER_PLAYER) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                AnnouncementMessage message = rotationState.nextFor(player.getUniqueId(), enabled, s);
                plugin.schedulerAdapter().runPlayerLater(player, () -> plugin.messageSender().send(player, message, true), 1L);
            }
            return;
        }
        // In global scope one message is chosen once and every online player gets the same one.
        AnnouncementMessage message = rotationState.nextGlobal(enabled, s);
        sendToAll(message, true);
    }

    /**
     * respectFilters is passed straight to the message sender; rotation calls pass true.
     */
    public void sendToAll(AnnouncementMessage message, boolean respectFilters) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            plugin.schedulerAdapter().runPlayerLater(player, () -> plugin.messageSender().send(player, message, respectFilters), 1L);
        }
    }
}
