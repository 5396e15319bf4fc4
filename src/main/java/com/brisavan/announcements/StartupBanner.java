/*
 * Writes a boxed, colored status banner to the server console when send is called, unless the
 * config turns it off. Every row passes through formatRow or centerRow. These measure width after
 * ColorUtil.stripCodes removes color codes, cut content longer than INNER_WIDTH with an ellipsis,
 * and pad with spaces so the right border lines up. Config flags decide whether the logo, icons
 * and IP row appear, and missing or blank values use fixed defaults. Each line is translated by
 * ColorUtil.legacy and sent on its own.
 */
package com.brisavan.announcements;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Colored startup banner with auto-sized padding.
 */
public final class StartupBanner {

    private static final String BORDER = "&#5F2BFF";
    private static final String TITLE = "&#9657FF";
    private static final String LABEL = "&#B080FF";
    private static final String VALUE = "&f";

    /**
     * Visible columns between the two ║ borders. Padding and truncation both aim at this width, so
     * the box edges line up only while the ═ and ━ runs in the border strings have the same
     * length.
     */
    private static final int INNER_WIDTH = 52;

    private final NovarynAnnouncerPlugin plugin;

    public StartupBanner(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void send() {
        FileConfiguration config = plugin.getConfig();
        if (!config.getBoolean("startup-banner.enabled", true)) {
            return;
        }

        boolean useEmojis = config.getBoolean("startup-banner.use-emojis", true);
        boolean showLogo = config.getBoolean("startup-banner.show-logo", true);

        sendLine(BORDER + "╔════════════════════════════════════════════════════╗");
        // An empty row is padded to 52 spaces, which gives a blank line inside the box.
        sendLine(formatRow(""));

        if (showLogo) {
            sendLine(centerRow("LUMEN WORKS"));
            sendLine(centerRow("NOVARYN ANNOUNCER"));
            sendLine(formatRow(""));
        }

        sendLine(centerRow(useEmojis ? "\ud83d\udda5\ufe0f  System Details \ud83d\udda5\ufe0f" : "System Details"));
        sendLine(separator());

        sendLine(formatRow(LABEL + "  ▸ Server: " + VALUE + icon(useEmojis, "🎮") + Bukkit.getVersion()));
        sendLine(formatRow(LABEL + "  ▸ Java: " + VALUE + icon(useEmojis, "☕") + fallback(System.getProperty("java.version"), "Unknown")));
        sendLine(formatRow(LABEL + "  ▸ OS: " + VALUE + icon(useEmojis, "💻") + osName()));
        if (config.getBoolean("startup-banner.show-ip", true)) {
            sendLine(formatRow(LABEL + "  ▸ Current IP: " + VALUE + icon(useEmojis, "🌐") + getServerIp()));
        }

        sendLine(separator());
        sendLine(centerRow(useEmojis ? "💬  Community & Support 💬" : "Community & Support"));
        sendLine(separator());

        sendLine(formatRow("&7        Need assistance? Join our community!"));
        sendLine(formatRow(LABEL + "  ▸ Discord: " + VALUE + fallback(config.getString("startup-banner.discord"), "discord.gg/example")));
        sendLine(formatRow(LABEL + "  ▸ Website: " + VALUE + fallback(config.getString("startup-banner.website"), "studio.example")));

        sendLine(BORDER + "╚════════════════════════════════════════════════════╝");
    }

    private void sendLine(String line) {
        Bukkit.getConsoleSender().sendMessage(ColorUtil.legacy(line));
    }

    private String formatRow(String content) {
        String trimmed = trimToVisibleLength(content, INNER_WIDTH);
        // For example, a row with 20 visible characters gets 32 spaces. The Math.max only matters
        // if trimming ever left more than INNER_WIDTH.
        int padding = INNER_WIDTH - visibleLength(trimmed);
        return BORDER + "║" + trimmed + " ".repeat(Math.max(0, padding)) + BORDER + "║";
    }

    private String centerRow(String content) {
        String trimmed = trimToVisibleLength(TITLE + content, INNER_WIDTH);
        int visible = visibleLength(trimmed);
        // Any odd leftover column goes to the right side. An 11-character title gets 20 spaces on
        // the left and 21 on the right.
        int left = Math.max(0, (INNER_WIDTH - visible) / 2);
        int right = Math.max(0, INNER_WIDTH - visible - left);
        return BORDER + "║" + " ".repeat(left) + trimmed + " ".repeat(right) + BORDER + "║";
    }

    private String separator() {
        return BORDER + "┣━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━┫";
    }

    private String getServerIp() {
        FileConfiguration config = plugin.getConfig();
        // Lookup order is the banner-specific key, then the top-level server-ip key, then
        // Bukkit.getIp(), then "Not configured" if that is blank too.
        String configured = firstNonBlank(
                config.getString("startup-banner.server-ip"),
                config.getString("server-ip")
        );
        if (configured != null) {
            return configured;
        }
        return fallback(Bukkit.getIp(), "Not configured");
    }

    private String osName() {
        return fallback(System.getProperty("os.name"), "Unknown") + " " + fallback(System.getProperty("os.arch"), "");
    }

    private String icon(boolean useEmojis, String icon) {
        // The two trailing spaces separate the icon from the value. With emojis off, nothing is
        // added.
        return useEmojis ? icon + "  " : "";
    }

    private int visibleLength(String text) {
        return ColorUtil.stripCodes(text).length();
    }

    /**
     * Truncates content to fit {@code maxLength} visible characters,
     * preserving &amp; color codes.
     */
    private String trimToVisibleLength(String text, int maxLength) {
        // Text that already fits is returned unchanged, with no ellipsis.
        if (visibleLength(text) <= maxLength) {
            return text;
        }
        String ellipsis = "...";
        StringBuilder out = new StringBuilder();
        int visible = 0;
        // Copying stops after maxLength minus 3 visible characters, so with the ellipsis the
        // result is exactly maxLength wide (49 + 3 = 52). Color codes are copied without counting
        // toward that width.
        for (int i = 0; i < text.length() && visible < maxLength - ellipsis.length(); i++) {
            char current = text.charAt(i);
            int consumed;
            // The loop's own i++ adds the last step, so the index moves by consumed minus one. A
            // lone trailing '&' returns 0 and is copied as a visible character.
            if (current == '&' && (consumed = appendColorCode(text, i, out)) > 0) {
                i += consumed - 1;
            } else {
                out.append(current);
                visible++;
            }
        }
        return out.append(ellipsis).toString();
    }

    private int appendColorCode(String text, int start, StringBuilder out) {
        // A "&#" followed by six hex digits is kept as one 8-character hex color. Otherwise '&'
        // plus the next character is copied as a 2-character code, whatever that character is.
        if (start + 8 <= text.length() && text.charAt(start + 1) == '#') {
            String hex = text.substring(start + 2, start + 8);
            if (hex.matches("[A-Fa-f0-9]{6}")) {
                out.append(text, start, start + 8);
                return 8;
            }
        }
        if (start + 2 <= text.length()) {
            out.append(text, start, start + 2);
            return 2;
        }
        return 0;
    }

    /**
     * Returns the first non-blank value, trimmed, or null when all values are null or blank.
     */
    private static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.isBlank()) {
                return value.trim();
            }
        }
        return null;
    }

    private static String fallback(String value, String fallback) {
        // Null or whitespace-only values give the fallback. Other values are trimmed.
        return value == null || value.isBlank() ? fallback : value.trim();
    }
}
