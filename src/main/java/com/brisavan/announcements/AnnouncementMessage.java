/*
 * Holds the parsed settings of one announcement: routing (channel, interval, weight), the audience
 * rules that AudienceFilter checks, display options for chat, action bar, boss bar and title, and
 * its ordered lines. Values are stored as given, with no validation. The nested TimeWindow decides
 * whether a clock time falls in a daily window, including windows that wrap past midnight.
 */
package com.brisavan.announcements;

import java.time.LocalTime;
import java.util.List;

public final class AnnouncementMessage {
    private final String id;
    private final boolean enabled;
    private final AnnouncementChannel channel;
    private final int intervalSeconds;
    private final int weight;
    private final String permission;
    private final String excludedPermission;
    /**
     * AudienceFilter compares these lists against lower-cased world and player names, so entries
     * must be lower case to match. An empty whitelist places no restriction.
     */
    private final List<String> worldsWhitelist;
    private final List<String> worldsBlacklist;
    private final List<String> playerNamesWhitelist;
    private final List<String> playerNamesBlacklist;
    /**
     * AudienceFilter ignores a bound of zero or less, so 0 means no minimum or maximum player
     * count.
     */
    private final int minOnline;
    private final int maxOnline;
    /**
     * An empty list means no time restriction. Otherwise the current time must fall inside at
     * least one window.
     */
    private final List<TimeWindow> timeWindows;
    /**
     * This is a per-player cooldown in seconds. A value of zero or less turns off both the
     * cooldown check and the recording in AudienceFilter.markSent.
     */
    private final int cooldownSeconds;
    /**
     * This is boxed so that null can mean "use the global setting". ChatSender then falls back to
     * PluginSettings.showBlankLines().
     */
    private final Boolean showBlankLines;
    /**
     * When this is enabled, ChatSender puts prefixLinesText in front of every non-blank line
     * before placeholders are applied.
     */
    private final boolean prefixLinesEnabled;
    private final String prefixLinesText;
    private final SoundSettings sound;
    /**
     * ActionBarSender falls back to the first line's text when this is null or blank.
     */
    private final String actionbarText;
    private final BossBarSettings bossBar;
    private final TitleSettings title;
    private final List<AnnouncementLine> lines;

    public AnnouncementMessage(String id, boolean enabled, AnnouncementChannel channel, int intervalSeconds, int weight,
                               String permission, String excludedPermission, List<String> worldsWhitelist,
                               List<String> worldsBlacklist, List<String> playerNamesWhitelist,
                               List<String> playerNamesBlacklist, int minOnline, int maxOnline,
                               List<TimeWindow> timeWindows, int cooldownSeconds, Boolean showBlankLines,
                               boolean prefixLinesEnabled, String prefixLinesText, SoundSettings sound,
                               String actionbarText, BossBarSettings bossBar, TitleSettings title,
                               List<AnnouncementLine> lines) {
        this.id = id;
        this.enabled = enabled;
        this.channel = channel;
        this.intervalSeconds = intervalSeconds;
        this.weight = weight;
        this.permission = permission;
        this.excludedPermission = excludedPermission;
        this.worldsWhitelist = worldsWhitelist;
        this.worldsBlacklist = worldsBlacklist;
        this.playerNamesWhitelist = playerNamesWhitelist;
        this.playerNamesBlacklist = playerNamesBlacklist;
        this.minOnline = minOnline;
        this.maxOnline = maxOnline;
        this.timeWindows = timeWindows;
        this.cooldownSeconds = cooldownSeconds;
        this.showBlankLines = showBlankLines;
        this.prefixLinesEnabled = prefixLinesEnabled;
        this.prefixLinesText = prefixLinesText;
        this.sound = sound;
        this.actionbarText = actionbarText;
        this.bossBar = bossBar;
        this.title = title;
        this.lines = lines;
    }

    public String id() { return id; }
    public boolean enabled() { return enabled; }
    public AnnouncementChannel channel() { return channel; }
    public int intervalSeconds() { return intervalSeconds; }
    public int weight() { return weight; }
    public String permission() { return permission; }
    public String excludedPermission() { return excludedPermission; }
    public List<String> worldsWhitelist() { return worldsWhitelist; }
    public List<String> worldsBlacklist() { return worldsBlacklist; }
    public List<String> playerNamesWhitelist() { return playerNamesWhitelist; }
    public List<String> playerNamesBlacklist() { return playerNamesBlacklist; }
    public int minOnline() { return minOnline; }
    public int maxOnline() { return maxOnline; }
    public List<TimeWindow> timeWindows() { return timeWindows; }
    public int cooldownSeconds() { return cooldownSeconds; }
    public Boolean showBlankLines() { return showBlankLines; }
    public boolean prefixLinesEnabled() { return prefixLinesEnabled; }
    public String prefixLinesText() { return prefixLinesText; }
    public SoundSettings sound() { return sound; }
    public String actionbarText() { return actionbarText; }
    public BossBarSettings bossBar() { return bossBar; }
    public TitleSettings title() { return title; }
    public List<AnnouncementLine> lines() { return lines; }

    /**
     * A null or blank permission means the message needs no permission.
     */
    public boolean hasPermission() {
        return permission != null && !permission.isBlank();
    }

    public boolean hasExcludedPermission() {
        return excludedPermission != null && !excludedPermission.isBlank();
    }

    /**
     * A daily window between two local times, with both ends included.
     */
    public static final class TimeWindow {
        private final LocalTime start;
        private final LocalTime end;

        public TimeWindow(LocalTime start, LocalTime end) {
            this.start = start;
            this.end = end;
        }

        public LocalTime start() { return start; }
        public LocalTime end() { return end; }

        public boolean contains(LocalTime now) {
            // An equal start and end is treated as the whole day.
            if (start.equals(end)) {
                return true;
            }
            // In an ordinary window such as 09:00-17:00, 12:00 matches and so do both endpoints.
            if (start.isBefore(end)) {
                return !now.isBefore(start) && !now.isAfter(end);
            }
            // In a wrapping window such as 22:00-02:00, 23:00 passes the first test and 01:00
            // passes the second. 12:00 fails both tests, so it is outside.
            return !now.isBefore(start) || !now.isAfter(end);
        }
    }
}
