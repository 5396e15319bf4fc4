/*
 * Shows an announcement to a player as a title and subtitle, using the timings in the message's
 * TitleSettings. A blank title is replaced by the text of the message's first line. Both strings
 * are resolved through placeholderService, flattened by turning %newline% into a space, and
 * color-translated before sendTitle.
 */
package com.brisavan.announcements;

import org.bukkit.entity.Player;

public final class TitleSender {

    private final NovarynAnnouncerPlugin plugin;

    public TitleSender(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(Player player, AnnouncementMessage message) {
        TitleSettings settings = message.title();
        String title = settings.title();
        String subtitle = settings.subtitle();

        // The subtitle has no such fallback and may stay empty.
        if ((title == null || title.isBlank()) && !message.lines().isEmpty()) {
            title = message.lines().get(0).text();
        }

        // A null title or subtitle becomes "" before placeholders are applied, so the chained
        // replace never runs on null.
        title = plugin.placeholderService()
                .apply(player, title == null ? "" : title, true)
                .replace("%newline%", " ");
        subtitle = plugin.placeholderService()
                .apply(player, subtitle == null ? "" : subtitle, true)
                .replace("%newline%", " ");

        player.sendTitle(
                ColorUtil.legacy(title),
                ColorUtil.legacy(subtitle),
                settings.fadeIn(),
                settings.stay(),
                settings.fadeOut()
        );
    }
}
