/*
 * Expands %name% tokens in text for a player. Built-in tokens such as player name, online count,
 * world, date and time are filled in first. PlaceholderAPI then expands what remains, but only if
 * detect() found that plugin and the settings allow it. Leftover tokens can then be stripped.
 * Until detect() runs, the presence flag stays false and PlaceholderAPI is skipped.
 */
package com.brisavan.announcements;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderService {
    /**
     * Group 1 captures %newline%, so replacing with $1 keeps that token while every other token
     * becomes empty; "Hi %foo%%newline%" turns into "Hi %newline%".
     */
    private static final Pattern UNKNOWN_PLACEHOLDER = Pattern.compile("(%newline%)|%[A-Za-z0-9_]+%");
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    private final NovarynAnnouncerPlugin plugin;
    private boolean placeholderApiPresent;

    public PlaceholderService(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void detect() {
        placeholderApiPresent = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
        plugin.getLogger().info("PlaceholderAPI hook enabled: " + placeholderApiPresent);
    }

    public boolean isPlaceholderApiPresent() {
        return placeholderApiPresent;
    }

    public String apply(Player player, String input) {
        return apply(player, input, false);
    }

    public String apply(Player player, String input, boolean keepNewlineToken) {
        // Null and empty input both give an empty string, never null.
        if (input == null || input.isEmpty()) {
            return "";
        }

        PluginSettings settings = plugin.configManager().settings();
        String out = replaceBuiltIns(player, input, settings, keepNewlineToken);

        // The '%' check skips the PlaceholderAPI call when built-ins left no token behind.
        if (placeholderApiPresent && settings.placeholderApiEnabled() && out.indexOf('%') >= 0) {
            out = PlaceholderAPI.setPlaceholders(player, out);
        }

        if (settings.removeUnknownPlaceholders() && out.indexOf('%') >= 0) {
            out = UNKNOWN_PLACEHOLDER.matcher(out).replaceAll("$1");
        }
        return out;
    }

    /**
     * Player and settings may be null: a null player gives an empty name and world, and null
     * settings fall back to the system time zone.
     */
    public static String replaceBuiltIns(Player player, String input, PluginSettings settings, boolean keepNewlineToken) {
        if (input.indexOf('%') < 0) {
            return input;
        }
        ZoneId zoneId = settings == null ? ZoneId.systemDefault() : settings.zoneId();
        String playerName = player == null ? "" : player.getName();
        String world = player == null || player.getWorld() == null ? "" : player.getWorld().getName();

        String out = input.replace("%player%", playerName)
                .replace("%player_name%", playerName)
                .replace("%online%", String.valueOf(Bukkit.getOnlinePlayers().size()))
                .replace("%max_players%", String.valueOf(Bukkit.getMaxPlayers()))
                .replace("%world%", world)
                .replace("%server_name%", settings == null ? "Acme Studios" : settings.serverName())
                .replace("%prefix%", "")
                .replace("%suffix%", "");

        // The date uses LocalDate's ISO form in the configured zone, such as 2024-03-07, and the
        // time uses 24-hour HH:mm, such as 09:05.
        if (out.contains("%date%")) {
            out = out.replace("%date%", LocalDate.now(zoneId).toString());
        }
        if (out.contains("%time%")) {
            out = out.replace("%time%", LocalTime.now(zoneId).format(TIME_FORMAT));
        }

        // Callers that keep %newline% here rely on the stripping pattern to preserve it.
        return keepNewlineToken ? out : out.replace("%newline%", "\n");
    }
}
