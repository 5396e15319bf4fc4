/*
 * Reads the plugin's config.yml into a PluginSettings record and an unmodifiable list of
 * AnnouncementMessage objects. load() fills both fields, and settings must be set first because
 * message parsing reads the default channel and the URL auto-fix flag from it. Out-of-range
 * numbers are clamped or replaced with defaults. Bad URLs, sounds, enum names, time windows and
 * timezones are reported through debugUtil().warnOnce and replaced with a fallback instead of
 * failing the load.
 */
package com.brisavan.announcements;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** Loads and validates config.yml into immutable runtime structures. */
public final class ConfigManager {
    /**
     * Lowest global interval in seconds that clampInterval accepts; package-visible so other
     * classes in the package can use the same floor.
     */
    static final int MIN_INTERVAL = 5;
    private final NovarynAnnouncerPlugin plugin;
    /**
     * Stays null until load() runs, so settings() must not be called before that.
     */
    private PluginSettings settings;
    /**
     * Starts as an empty list, so messages() returns an empty list rather than null before the
     * first load.
     */
    private List<AnnouncementMessage> messages = List.of();
    public ConfigManager(NovarynAnnouncerPlugin plugin) { this.plugin = plugin; }
    /**
     * Re-reads the config, then builds settings before messages because readMessage and
     * cleanClickValue both dereference settings; the result list is wrapped unmodifiable before it
     * is published.
     */
    public void load() { plugin.reloadConfig(); FileConfiguration config = plugin.getConfig(); settings = readSettings(config); messages = Collections.unmodifiableList(readMessages(config.getConfigurationSection("messages"))); }
    public PluginSettings settings() { return settings; }
    public List<AnnouncementMessage> messages() { return messages; }
    private PluginSettings readSettings(FileConfiguration config) {
        // A missing or unrecognised value falls back to CHAT, and each message without its own
        // channel inherits this default.
        AnnouncementChannel defaultChannel = AnnouncementChannel.parse(config.getString("default-channel"), AnnouncementChannel.CHAT);
        // A configured 3 becomes 5 with a warning; a missing key gives 90.
        int interval = clampInterval(config.getInt("interval-seconds", 90), "interval-seconds");
        // Negative delays become 0; no upper bound is applied.
        int firstDelay = Math.max(0, config.getInt("first-message-delay-seconds", 15));
        String timezone = config.getString("timezone", "");
        ZoneId zoneId = ZoneId.systemDefault();
        // A missing or blank timezone keeps the system zone silently; only a non-blank name that
        // ZoneId.of rejects logs a warning.
        if (timezone != null && !timezone.isBlank()) {
            try { zoneId = ZoneId.of(timezone); } catch (Exception ex) { plugin.debugUtil().warnOnce("timezone", "Invalid timezone '" + timezone + "', using system timezone."); }
        }
        return new PluginSettings(config.getString("server-name", "Example Network"), false, defaultChannel, RotationMode.parse(config.getString("rotation-mode")), RotationScope.parse(config.getString("rotation-scope")), interval, firstDelay, config.getBoolean("avoid-repeat", true), config.getBoolean("only-send-if-players-online", true), config.getBoolean("show-blank-lines", true), config.getBoolean("require-receive-permission", false), false, config.getBoolean("allow-player-toggle", true), config.getBoolean("remember-toggle", true), config.getBoolean("remove-unknown-placeholders", false), config.getBoolean("auto-fix-urls", true), config.getBoolean("placeholderapi.enabled", true), config.getBoolean("chat.clear-before-message", false), config.getBoolean("chat.center-lines", false), config.getBoolean("chat.separator-enabled", false), config.getString("chat.separator", "&8&m------------------------"), config.getBoolean("send-on-join.enabled", false), Math.max(0, config.getInt("send-on-join.delay-seconds", 5)), config.getString("send-on-join.message-id", ""), zoneId);
    }
    /**
     * Keys that are not sections are skipped, and ids are lowercased, so "Tip" and "tip" would
     * both load with id "tip".
     */
    private List<AnnouncementMessage> readMessages(ConfigurationSection root) { if (root == null) return List.of(); List<AnnouncementMessage> loaded = new ArrayList<>(); for (String id : root.getKeys(false)) { ConfigurationSection section = root.getConfigurationSection(id); if (section == null) continue; loaded.add(readMessage(id.toLowerCase(Locale.ROOT), section)); } return loaded; }
    /**
     * Per-message numbers are floored: weight at least 1, intervals and counts at least 0. A
     * show-blank-lines key that is absent yields null rather than false, keeping "unset" distinct
     * from an explicit value. Actionbar text is empty unless actionbar.enabled is true. Title
     * timings only replace negatives, so fade-in -5 becomes 10 while 0 is kept.
     */
    private AnnouncementMessage readMessage(String id, ConfigurationSection section) { AnnouncementChannel channel = AnnouncementChannel.parse(section.getString("channel"), settings.defaultChannel()); SoundSettings sound = readSound(id, section.getConfigurationSection("sound")); return new AnnouncementMessage(id, section.getBoolean("enabled", true), channel, Math.max(0, section.getInt("interval-seconds", 0)), Math.max(1, section.getInt("weight", 1)), section.getString("permission", ""), section.getString("excluded-permission", ""), lowerList(section.getStringList("worlds-whitelist")), lowerList(section.getStringList("worlds-blacklist")), lowerList(firstList(section, "player-names-whitelist", "players-whitelist")), lowerList(firstList(section, "player-names-blacklist", "players-blacklist")), Math.max(0, section.getInt("min-online", 0)), Math.max(0, section.getInt("max-online", 0)), readTimeWindows(id, section.getStringList("time-windows")), Math.max(0, section.getInt("cooldown-seconds", 0)), section.contains("show-blank-lines") ? section.getBoolean("show-blank-lines") : null, section.getBoolean("prefix-lines.enabled", false), section.getString("prefix-lines.prefix", ""), sound, section.getBoolean("actionbar.enabled", false) ? section.getString("actionbar.text", "") : "", readBossBar(id, section.getConfigurationSection("bossbar")), new TitleSettings(section.getString("title.title", ""), section.getString("title.subtitle", ""), positive(section.getInt("title.fade-in", 10), 10), positive(section.getInt("title.stay", 50), 50), positive(section.getInt("title.fade-out", 10), 10)), readLines(id, section.getList("lines", List.of()))); }
    /**
     * A plain string becomes a line with no click or hover. Sections and maps both carry the
     * advanced form, and an entry of any other type, such as a number, is dropped without a
     * warning.
     */
    private List<AnnouncementLine> readLines(String id, List<?> rawLines) { List<AnnouncementLine> lines = new ArrayList<>(); for (Object raw : rawLines) { if (raw instanceof String text) lines.add(new AnnouncementLine(text, ClickType.NONE, "", List.of())); else if (raw instanceof ConfigurationSection section) lines.add(readAdvancedLine(id, section)); else if (raw instanceof Map<?, ?> map) lines.add(readMapLine(id, map)); } return lines; }
    private AnnouncementLine readAdvancedLine(String id, ConfigurationSection section) { ClickType type = ClickType.parse(section.getString("click.type")); String clickValue = cleanClickValue(id, type, section.getString("click.value", "")); return new AnnouncementLine(section.getString("text", ""), type, clickValue, section.getStringList("hover")); }
    /**
     * Map variant of readAdvancedLine; null text, type or value become empty strings, and each
     * hover entry is stringified, so a null hover item becomes "".
     */
    private AnnouncementLine readMapLine(String id, Map<?, ?> map) { String text = Objects.toString(map.get("text"), ""); ClickType type = ClickType.NONE; String value = ""; Object clickRaw = map.get("click"); if (clickRaw instanceof Map<?, ?> click) { type = ClickType.parse(Objects.toString(click.get("type"), "")); value = cleanClickValue(id, type, Objects.toString(click.get("value"), "")); } List<String> hover = new ArrayList<>(); Object hoverRaw = map.get("hover"); if (hoverRaw instanceof List<?> list) for (Object line : list) hover.add(Objects.toString(line, "")); return new AnnouncementLine(text, type, value, hover); }
    /**
     * For OPEN_URL, an invalid result becomes "" with a warning keyed by message id and raw value.
     * Command clicks get a leading slash, so "spawn" becomes "/spawn". Any other type passes
     * through, with null turned into "".
     */
    private String cleanClickValue(String id, ClickType type, String value) { if (type == ClickType.OPEN_URL) { String fixed = UrlUtil.fixUrl(value, settings.autoFixUrls()); if (!UrlUtil.validUrl(fixed)) { plugin.debugUtil().warnOnce("url:" + id + ":" + value, "Invalid URL for message '" + id + "': " + value); return ""; } return fixed; } if ((type == ClickType.RUN_COMMAND || type == ClickType.SUGGEST_COMMAND) && value != null && !value.startsWith("/")) return "/" + value; return value == null ? "" : value; }
    /**
     * Sound is opt-in: a missing section or enabled false gives a disabled sound, and an unknown
     * name also disables it after a warning. Volume and pitch default to 1.0.
     */
    private SoundSettings readSound(String id, ConfigurationSection section) { if (section == null || !section.getBoolean("enabled", false)) return SoundSettings.disabled(); String name = section.getString("name", ""); Sound sound = parseSound(name); if (sound == null) { plugin.debugUtil().warnOnce("sound:" + id, "Invalid sound '" + name + "' for message '" + id + "', sound disabled."); return SoundSettings.disabled(); } return new SoundSettings(true, sound, (float) section.getDouble("volume", 1.0), (float) section.getDouble("pitch", 1.0)); }
    private Sound parseSound(String name) {
        String input = name == null ? "" : name.trim();
        if (input.isEmpty()) return null;

        // The full name is tried first, e.g. "entity.player.levelup" becomes
        // ENTITY_PLAYER_LEVELUP.
        Sound sound = soundByEnumName(normalizeSoundName(input));
        if (sound != null) return sound;

        // As a second attempt, a namespaced key such as "minecraft:entity.player.levelup" is
        // retried without its namespace, after the full form MINECRAFT_ENTITY_PLAYER_LEVELUP has
        // already failed.
        int namespaceSeparator = input.indexOf(':');
        // A trailing colon with nothing after it, like "minecraft:", is not retried and yields
        // null.
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < input.length()) {
            return soundByEnumName(normalizeSoundName(input.substring(namespaceSeparator + 1)));
        }
        return null;
    }
    /**
     * Resolves the constant by public static field name through reflection rather than
     * Enum.valueOf. A missing field, an access failure or a field that is not a Sound all give
     * null.
     */
    private Sound soundByEnumName(String enumName) {
        try {
            Object value = Sound.class.getField(enumName).get(null);
            return value instanceof Sound sound ? sound : null;
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return null;
        }
    }
    /**
     * Maps colons, dashes and dots to underscores and uppercases with Locale.ROOT, so the result
     * does not depend on the server locale.
     */
    private String normalizeSoundName(String input) { return input.toUpperCase(Locale.ROOT).replace(':', '_').replace('-', '_').replace('.', '_'); }
    /**
     * A disabled or missing bossbar still returns a full settings object with defaults. Duration
     * is floored at 20 ticks, so 5 becomes 20.
     */
    private BossBarSettings readBossBar(String id, ConfigurationSection section) { if (section == null || !section.getBoolean("enabled", false)) return new BossBarSettings(false, "", BarColor.YELLOW, BarStyle.SOLID, 100, BossBarProgressMode.COUNTDOWN); BarColor color = parseEnum(BarColor.class, section.getString("color", "YELLOW"), BarColor.YELLOW, "bossbar-color:" + id); BarStyle style = parseEnum(BarStyle.class, section.getString("style", "SOLID"), BarStyle.SOLID, "bossbar-style:" + id); return new BossBarSettings(true, section.getString("text", ""), color, style, Math.max(20, section.getInt("duration-ticks", 100)), BossBarProgressMode.parse(section.getString("progress-mode"))); }
    /**
     * Every failure, including a null value, returns the fallback with a warning keyed per message
     * and field.
     */
    private <T extends Enum<T>> T parseEnum(Class<T> type, String value, T fallback, String key) { try { return Enum.valueOf(type, value.toUpperCase(Locale.ROOT)); } catch (Exception ex) { plugin.debugUtil().warnOnce(key, "Invalid " + key + " value '" + value + "', using " + fallback.name() + "."); return fallback; } }
    /**
     * Splits at the first dash, so "09:00-17:30" gives 09:00 and 17:30. A missing dash or an
     * unparsable time skips that window with a warning and keeps the rest.
     */
    private List<AnnouncementMessage.TimeWindow> readTimeWindows(String id, List<String> raw) { List<AnnouncementMessage.TimeWindow> windows = new ArrayList<>(); for (String value : raw) { String[] parts = value.split("-", 2); if (parts.length != 2) { plugin.debugUtil().warnOnce("time:" + id + ":" + value, "Invalid time window '" + value + "' for message '" + id + "'."); continue; } try { windows.add(new AnnouncementMessage.TimeWindow(LocalTime.parse(parts[0].trim()), LocalTime.parse(parts[1].trim()))); } catch (Exception ex) { plugin.debugUtil().warnOnce("time:" + id + ":" + value, "Invalid time window '" + value + "' for message '" + id + "'."); } } return windows; }
    private int clampInterval(int value, String path) { if (value < MIN_INTERVAL) { plugin.debugUtil().warnOnce("interval:" + path, "Interval '" + path + "' is below " + MIN_INTERVAL + " seconds, clamped."); return MIN_INTERVAL; } return value; }
    /**
     * Only negative values are replaced; zero passes through unchanged.
     */
    private int positive(int value, int fallback) { return value < 0 ? fallback : value; }
    /**
     * The primary key wins whenever it yields a non-empty list, and the alternate key is read only
     * when the primary is missing or empty.
     */
    private List<String> firstList(ConfigurationSection section, String primary, String fallback) { List<String> list = section.getStringList(primary); return list.isEmpty() ? section.getStringList(fallback) : list; }
    /**
     * Entries are stored lowercase with Locale.ROOT, in the same way that message ids are
     * lowercased.
     */
    private List<String> lowerList(List<String> values) { List<String> lowered = new ArrayList<>(); for (String value : values) lowered.add(value.toLowerCase(Locale.ROOT)); return lowered; }
}
