/*
 * Decides whether a player should receive an announcement, and records when cooldown-limited
 * messages were sent. canReceive runs its checks in a fixed order, stops at the first one that
 * fails and logs the reason through debugUtil. markSent must be called after each delivery for the
 * cooldown check to see it, and clearPlayer drops a player's entries on quit. The cooldown map is
 * a plain HashMap shared across all calls.
 */
package com.brisavan.announcements;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class AudienceFilter {

    private final NovarynAnnouncerPlugin plugin;
    /**
     * Maps player UUID to message id to the last send time in epoch milliseconds. Only messages
     * with a positive cooldown are recorded.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public AudienceFilter(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean canReceive(Player player, AnnouncementMessage message) {
        PluginSettings s = plugin.configManager().settings();
        if (player == null || !player.isOnline()) {
            return false;
        }

        // The bypass permission overrides only the opt-out check, and only when bypassDisables is
        // on. Every later check still applies to players who bypass.
        boolean bypass = s.bypassDisables() && player.hasPermission("novarynannouncer.bypass");
        if (s.allowPlayerToggle() && plugin.playerDataManager().isOptedOut(player.getUniqueId()) && !bypass) {
            return deny(s, message, "opted out");
        }

        if (s.requireReceivePermission() && !player.hasPermission("novarynannouncer.receive")) {
            return deny(s, message, "missing receive permission");
        }

        if (message.hasPermission() && !player.hasPermission(message.permission())) {
            return deny(s, message, "missing message permission");
        }

        if (message.hasExcludedPermission() && player.hasPermission(message.excludedPermission())) {
            return deny(s, message, "excluded permission");
        }

        // Names are lower-cased with the root locale, so list entries must be lower case to match.
        // The blacklist applies even to a name that the whitelist admits.
        String world = player.getWorld().getName().toLowerCase(Locale.ROOT);
        if (!message.worldsWhitelist().isEmpty() && !message.worldsWhitelist().contains(world)) {
            return deny(s, message, "world not whitelisted");
        }
        if (message.worldsBlacklist().contains(world)) {
            return deny(s, message, "world blacklisted");
        }

        String name = player.getName().toLowerCase(Locale.ROOT);
        if (!message.playerNamesWhitelist().isEmpty() && !message.playerNamesWhitelist().contains(name)) {
            return deny(s, message, "player not whitelisted");
        }
        if (message.playerNamesBlacklist().contains(name)) {
            return deny(s, message, "player blacklisted");
        }

        // The count includes the player being checked. For example, minOnline 5 with 4 players
        // online denies everyone.
        int online = Bukkit.getOnlinePlayers().size();
        if (message.minOnline() > 0 && online < message.minOnline()) {
            return deny(s, message, "min online");
        }
        if (message.maxOnline() > 0 && online > message.maxOnline()) {
            return deny(s, message, "max online");
        }

        List<AnnouncementMessage.TimeWindow> windows = message.timeWindows();
        if (!windows.isEmpty()) {
            // The time is read in the configured zone, and the first window that contains it ends
            // the loop.
            LocalTime now = LocalTime.now(s.zoneId());
            boolean inside = false;
            for (AnnouncementMessage.TimeWindow tw : windows) {
                if (tw.contains(now)) {
                    inside = true;
                    break;
                }
            }
            if (!inside) {
                return deny(s, message, "outside time window");
            }
        }

        if (message.cooldownSeconds() > 0) {
            Map<String, Long> playerCooldowns = cooldowns.get(player.getUniqueId());
            // With no record, last is 0, so the elapsed time is the whole epoch and the check
            // passes. With a 60-second cooldown and a send 30000 ms ago, 30000 < 60000, so the
            // player is denied. Multiplying by 1000L keeps the product in long.
            long last = playerCooldowns == null ? 0L : playerCooldowns.getOrDefault(message.id(), 0L);
            if (System.currentTimeMillis() - last < message.cooldownSeconds() * 1000L) {
                return deny(s, message, "cooldown");
            }
        }

        return true;
    }

    public void markSent(Player player, AnnouncementMessage message) {
        if (message.cooldownSeconds() > 0) {
            cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>())
                    .put(message.id(), System.currentTimeMillis());
        }
    }

    public void clearPlayer(UUID uuid) {
        cooldowns.remove(uuid);
    }

    /**
     * Always returns false, so callers can return its result directly. It passes the message id
     * and reason as one key together with a readable log line.
     */
    private boolean deny(PluginSettings s, AnnouncementMessage message, String reason) {
        plugin.debugUtil().debug(s, message.id() + ":" + reason, "Skipped '" + message.id() + "': " + reason + ".");
        return false;
    }
}
