/*
 * Reacts to player joins and quits. On join it schedules a delayed announcement through the
 * scheduler adapter. On quit it removes the player's boss bar and cooldown entries, so state kept
 * by those components does not pile up for players who have left.
 */
package com.brisavan.announcements;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class AnnouncementListener implements Listener {

    private final NovarynAnnouncerPlugin plugin;

    public AnnouncementListener(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        PluginSettings s = plugin.configManager().settings();
        if (!s.sendOnJoinEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        // The settings snapshot s is taken at join time, so its message id and delay are used even
        // if the config changes. The task checks isOnline again because the player may leave
        // during the delay. The delay is given in ticks at 20 per second, so 3 seconds becomes 60
        // ticks.
        plugin.schedulerAdapter().runPlayerLater(player, () -> {
            if (!player.isOnline()) {
                return;
            }
            // A blank configured id means the first enabled message is used. A null or disabled
            // result sends nothing.
            AnnouncementMessage message = s.sendOnJoinMessageId().isBlank()
                    ? firstEnabledMessage()
                    : plugin.messageManager().get(s.sendOnJoinMessageId());
            if (message != null && message.enabled()) {
                plugin.messageSender().send(player, message, true);
            }
        }, s.sendOnJoinDelaySeconds() * 20L);
    }

    private AnnouncementMessage firstEnabledMessage() {
        List<AnnouncementMessage> enabled = plugin.messageManager().enabled();
        return enabled.isEmpty() ? null : enabled.get(0);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.bossBarManager().remove(event.getPlayer().getUniqueId());
        plugin.audienceFilter().clearPlayer(event.getPlayer().getUniqueId());
    }
}
