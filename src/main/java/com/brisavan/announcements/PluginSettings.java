/*
 * Immutable snapshot of the plugin's settings: every value is passed once through a single
 * constructor and read back through same-named getters, and there are no setters, so changing any
 * setting means building a new instance. In the shown code RotationState reads rotationMode and
 * avoidRepeat when choosing the next announcement.
 */
package com.brisavan.announcements;

import java.time.ZoneId;

public final class PluginSettings {
    private final String serverName;
    private final boolean debug;
    private final AnnouncementChannel defaultChannel;
    /**
     * RotationState handles ORDERED and WEIGHTED_RANDOM explicitly; any other value falls through
     * to unweighted random picks.
     */
    private final RotationMode rotationMode;
    private final RotationScope rotationScope;
    /**
     * Held in seconds, whereas SchedulerAdapter takes delays and periods in ticks, so this value
     * has to be converted before it is scheduled.
     */
    private final int intervalSeconds;
    private final int firstMessageDelaySeconds;
    /**
     * Only the random rotation modes consult this; ORDERED rotation over two or more messages
     * never picks the same one twice in a row anyway.
     */
    private final boolean avoidRepeat;
    private final boolean onlySendIfPlayersOnline;
    private final boolean showBlankLines;
    private final boolean requireReceivePermission;
    private final boolean bypassDisables;
    private final boolean allowPlayerToggle;
    private final boolean rememberToggle;
    private final boolean removeUnknownPlaceholders;
    private final boolean autoFixUrls;
    private final boolean placeholderApiEnabled;
    private final boolean chatClearBeforeMessage;
    private final boolean chatCenterLines;
    private final boolean chatSeparatorEnabled;
    private final String chatSeparator;
    private final boolean sendOnJoinEnabled;
    private final int sendOnJoinDelaySeconds;
    private final String sendOnJoinMessageId;
    private final ZoneId zoneId;

    /**
     * Twenty-five positional parameters, many of them adjacent booleans: the compiler cannot catch
     * two swapped arguments of the same type, so callers must pass values in exactly this order.
     * Adding a setting means updating the field, this signature and every call site together.
     */
    public PluginSettings(String serverName, boolean debug, AnnouncementChannel defaultChannel, RotationMode rotationMode,
                   RotationScope rotationScope, int intervalSeconds, int firstMessageDelaySeconds, boolean avoidRepeat,
                   boolean onlySendIfPlayersOnline, boolean showBlankLines, boolean requireReceivePermission,
                   boolean bypassDisables, boolean allowPlayerToggle, boolean rememberToggle,
                   boolean removeUnknownPlaceholders, boolean autoFixUrls, boolean placeholderApiEnabled,
                   boolean chatClearBeforeMessage, boolean chatCenterLines, boolean chatSeparatorEnabled,
                   String chatSeparator, boolean sendOnJoinEnabled, int sendOnJoinDelaySeconds,
                   String sendOnJoinMessageId, ZoneId zoneId) {
        // Values are stored exactly as given, with no null or range checks, so for example a zero
        // or negative interval or delay reaches every reader unchanged.
        this.serverName = serverName;
        this.debug = debug;
        this.defaultChannel = defaultChannel;
        this.rotationMode = rotationMode;
        this.rotationScope = rotationScope;
        this.intervalSeconds = intervalSeconds;
        this.firstMessageDelaySeconds = firstMessageDelaySeconds;
        this.avoidRepeat = avoidRepeat;
        this.onlySendIfPlayersOnline = onlySendIfPlayersOnline;
        this.showBlankLines = showBlankLines;
        this.requireReceivePermission = requireReceivePermission;
        this.bypassDisables = bypassDisables;
        this.allowPlayerToggle = allowPlayerToggle;
        this.rememberToggle = rememberToggle;
        this.removeUnknownPlaceholders = removeUnknownPlaceholders;
        this.autoFixUrls = autoFixUrls;
        this.placeholderApiEnabled = placeholderApiEnabled;
        this.chatClearBeforeMessage = chatClearBeforeMessage;
        this.chatCenterLines = chatCenterLines;
        this.chatSeparatorEnabled = chatSeparatorEnabled;
        this.chatSeparator = chatSeparator;
        this.sendOnJoinEnabled = sendOnJoinEnabled;
        this.sendOnJoinDelaySeconds = sendOnJoinDelaySeconds;
        this.sendOnJoinMessageId = sendOnJoinMessageId;
        this.zoneId = zoneId;
    }

    public String serverName() {
        return serverName;
    }

    public boolean debug() {
        return debug;
    }

    public AnnouncementChannel defaultChannel() {
        return defaultChannel;
    }

    public RotationMode rotationMode() {
        return rotationMode;
    }

    public RotationScope rotationScope() {
        return rotationScope;
    }

    public int intervalSeconds() {
        return intervalSeconds;
    }

    public int firstMessageDelaySeconds() {
        return firstMessageDelaySeconds;
    }

    public boolean avoidRepeat() {
        return avoidRepeat;
    }

    public boolean onlySendIfPlayersOnline() {
        return onlySendIfPlayersOnline;
    }

    public boolean showBlankLines() {
        return showBlankLines;
    }

    public boolean requireReceivePermission() {
        return requireReceivePermission;
    }

    public boolean bypassDisables() {
        return bypassDisables;
    }

    public boolean allowPlayerToggle() {
        return allowPlayerToggle;
    }

    public boolean rememberToggle() {
        return rememberToggle;
    }

    public boolean removeUnknownPlaceholders() {
        return removeUnknownPlaceholders;
    }

    public boolean autoFixUrls() {
        return autoFixUrls;
    }

    public boolean placeholderApiEnabled() {
        return placeholderApiEnabled;
    }

    public boolean chatClearBeforeMessage() {
        return chatClearBeforeMessage;
    }

    public boolean chatCenterLines() {
        return chatCenterLines;
    }

    public boolean chatSeparatorEnabled() {
        return chatSeparatorEnabled;
    }

    public String chatSeparator() {
        return chatSeparator;
    }

    public boolean sendOnJoinEnabled() {
        return sendOnJoinEnabled;
    }

    public int sendOnJoinDelaySeconds() {
        return sendOnJoinDelaySeconds;
    }

    public String sendOnJoinMessageId() {
        return sendOnJoinMessageId;
    }

    public ZoneId zoneId() {
        return zoneId;
    }
}
