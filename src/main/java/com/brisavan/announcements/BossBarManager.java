/*
 * Shows a timed boss bar for an announcement, keeping at most one bar and one update task per
 * player UUID in two maps that remove clears together. show first removes any earlier bar and then
 * builds a new one from the message's settings. A player timer then runs every 5 ticks to update
 * progress, and removes the bar once the player is offline or the duration has passed.
 */
package com.brisavan.announcements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public final class BossBarManager {

    private final NovarynAnnouncerPlugin plugin;
    private final Map<UUID, BossBar> bars = new HashMap<>();
    private final Map<UUID, SchedulerAdapter.TaskHandle> tasks = new HashMap<>();

    public BossBarManager(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void show(Player player, AnnouncementMessage message) {
        // Clearing before the enabled check means a message without a boss bar still removes the
        // player's previous bar.
        remove(player.getUniqueId());
        BossBarSettings settings = message.bossBar();
        if (!settings.enabled()) {
            return;
        }

        String title = ColorUtil.legacy(plugin.placeholderService().apply(player, settings.text()));
        BossBar bar = Bukkit.createBossBar(title, settings.color(), settings.style(), new BarFlag[0]);
        // The starting progress matches the mode: empty for FILL, full for STATIC and the draining
        // default.
        bar.setProgress(settings.progressMode() == BossBarProgressMode.FILL ? 0.0 : 1.0);
        bar.addPlayer(player);
        bars.put(player.getUniqueId(), bar);

        // Durations below one second (20 ticks) are raised to 20.
        final int duration = Math.max(20, settings.durationTicks());
        SchedulerAdapter.TaskHandle task = plugin.schedulerAdapter().runPlayerTimer(player, new Runnable() {
            private int tick;

            @Override
            public void run() {
                if (!player.isOnline() || tick >= duration) {
                    remove(player.getUniqueId());
                    return;
                }
                double progress;
                switch (settings.progressMode()) {
                    case STATIC:
                        progress = 1.0;
                        break;
                    case FILL:
                        // With duration 100 and tick 50, the bar is half full.
                        progress = Math.min(1.0, (double) tick / duration);
                        break;
                    default:
                        // The remaining modes drain, so with duration 100 and tick 25 the progress
                        // is 0.75.
                        progress = Math.max(0.0, 1.0 - ((double) tick / duration));
                        break;
                }
                bar.setProgress(progress);
                // The counter advances by 5 to match the 5-tick timer period, so it tracks roughly
                // how many ticks have passed.
                tick += 5;
            }
        }, 1L, 5L);
        tasks.put(player.getUniqueId(), task);
    }

    public void remove(UUID uuid) {
        SchedulerAdapter.TaskHandle task = tasks.remove(uuid);
        if (task != null) {
            task.cancel();
        }
        BossBar bar = bars.remove(uuid);
        if (bar != null) {
            bar.removeAll();
        }
    }

    public void clearAll() {
        // Iterating over a copy of the keys is needed because remove deletes entries from bars
        // during the loop.
        for (UUID uuid : new ArrayList<>(bars.keySet())) {
            remove(uuid);
        }
    }
}
