/*
 * Writes an announcement into a player's chat. send can clear the screen first and can frame the
 * lines with a separator. For each line it adds the prefix, fills placeholders and centres the
 * text, then turns the legacy colour codes into components. applyEvents then puts the line's click
 * and hover actions on each of those components, so the whole line reacts.
 */
package com.brisavan.announcements;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public final class ChatSender {

    private final NovarynAnnouncerPlugin plugin;

    public ChatSender(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(Player player, AnnouncementMessage message) {
        PluginSettings s = plugin.configManager().settings();
        // Eighty empty messages push earlier chat out of view.
        if (s.chatClearBeforeMessage()) {
            for (int i = 0; i < 80; i++) {
                player.sendMessage("");
            }
        }

        String separator = null;
        if (s.chatSeparatorEnabled()) {
            // The separator is resolved once and sent both before and after the lines. A null
            // value means separators are off.
            separator = ColorUtil.legacy(plugin.placeholderService().apply(player, s.chatSeparator()));
            player.sendMessage(separator);
        }

        // A per-message setting replaces the global one only when it is non-null.
        boolean showBlank = message.showBlankLines() == null ? s.showBlankLines() : message.showBlankLines();
        for (AnnouncementLine rawLine : message.lines()) {
            if (rawLine.blank() && !showBlank) {
                continue;
            }
            String legacy = rawLine.text();
            // Blank lines are never prefixed or centered, so they stay empty.
            if (!rawLine.blank() && message.prefixLinesEnabled()) {
                legacy = message.prefixLinesText() + legacy;
            }
            legacy = plugin.placeholderService().apply(player, legacy);
            // Centering runs after placeholders are filled in, so the width is measured on the
            // final text.
            if (s.chatCenterLines() && !rawLine.blank()) {
                legacy = center(legacy);
            }

            // fromLegacyText can split one line into several components at colour changes. This is
            // why events are set on each component.
            BaseComponent[] components = TextComponent.fromLegacyText(ColorUtil.legacy(legacy));
            applyEvents(player, rawLine, components);
            player.spigot().sendMessage(components);
        }

        if (separator != null) {
            player.sendMessage(separator);
        }
    }

    private void applyEvents(Player player, AnnouncementLine line, BaseComponent[] components) {
        ClickEvent click = clickEvent(line);
        HoverEvent hover = null;
        // Hover lines are joined with newlines into one tooltip and get the same placeholder
        // filling as the line itself.
        if (!line.hover().isEmpty()) {
            String hoverText = plugin.placeholderService().apply(player, String.join("\n", line.hover()));
            hover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(ColorUtil.legacy(hoverText)));
        }
        if (click == null && hover == null) {
            return;
        }
        for (BaseComponent component : components) {
            if (click != null) {
                component.setClickEvent(click);
            }
            if (hover != null) {
                component.setHoverEvent(hover);
            }
        }
    }

    private ClickEvent clickEvent(AnnouncementLine line) {
        // NONE or a blank value means the line has no click action.
        if (line.clickType() == ClickType.NONE || line.clickValue().isBlank()) {
            return null;
        }
        switch (line.clickType()) {
            case OPEN_URL:
                return new ClickEvent(ClickEvent.Action.OPEN_URL, line.clickValue());
            case RUN_COMMAND:
                return new ClickEvent(ClickEvent.Action.RUN_COMMAND, line.clickValue());
            case SUGGEST_COMMAND:
                return new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, line.clickValue());
            case COPY_TO_CLIPBOARD:
                return new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, line.clickValue());
            default:
                return null;
        }
    }

    private String center(String input) {
        int visible = ColorUtil.stripCodes(input).length();
        // Centres within a width of 60 visible characters after colour codes are stripped. For
        // example, 20 visible characters gives (60-20)/2 = 20 spaces, and text of 60 or more
        // characters gets no padding.
        int spaces = Math.max(0, (60 - visible) / 2);
        return " ".repeat(spaces) + input;
    }
}
