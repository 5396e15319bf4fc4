/*
 * Shows one announcement in a player's action bar. It uses the message's own action-bar text, or
 * the text of its first line when that text is null or blank.
 */
package com.brisavan.announcements;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public final class ActionBarSender {

    private final NovarynAnnouncerPlugin plugin;

    public ActionBarSender(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(Player player, AnnouncementMessage message) {
        String source = message.actionbarText();
        if (source == null || source.isBlank()) {
            source = message.lines().isEmpty() ? "" : message.lines().get(0).text();
        }
        // An empty source, which happens when there are no lines either, still sends an empty bar.
        // The action bar shows one line, so %newline% tokens become spaces after placeholders are
        // applied.
        String text = ColorUtil.legacy(plugin.placeholderService().apply(player, source, true)
                .replace("%newline%", " "));
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
    }
}
