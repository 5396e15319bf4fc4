/*
 * Delivers one announcement to one player. An optional audience check can drop it. The message's
 * channel then picks the chat, action-bar, title or boss-bar sender, a boss bar may be added on
 * top, and a sound plays. The send is recorded only when filters apply. The three text senders are
 * built once here, while the boss-bar manager and audience filter are fetched from the plugin on
 * every call.
 */
package com.brisavan.announcements;

import org.bukkit.entity.Player;

public final class MessageSender {
    private final NovarynAnnouncerPlugin plugin;
    private final ChatSender chatSender;
    private final ActionBarSender actionBarSender;
    private final TitleSender titleSender;

    public MessageSender(NovarynAnnouncerPlugin plugin) {
        this.plugin = plugin;
        this.chatSender = new ChatSender(plugin);
        this.actionBarSender = new ActionBarSender(plugin);
        this.titleSender = new TitleSender(plugin);
    }

    /**
     * With respectFilters false the audience check is skipped and markSent is never called, so
     * such sends leave no record.
     */
    public void send(Player player, AnnouncementMessage message, boolean respectFilters) {
        if (respectFilters && !plugin.audienceFilter().canReceive(player, message)) {
            return;
        }

        switch (message.channel()) {
            case CHAT:
                chatSender.send(player, message);
                break;
            case ACTIONBAR:
                actionBarSender.send(player, message);
                break;
            case TITLE:
                titleSender.send(player, message);
                break;
            case BOSSBAR:
                plugin.bossBarManager().show(player, message);
                break;
            default:
                break;
        }

        // Skipped for BOSSBAR because the switch already showed the bar; any other channel also
        // gets a bar when its bossBar section is enabled.
        if (message.channel() != AnnouncementChannel.BOSSBAR && message.bossBar().enabled()) {
            plugin.bossBarManager().show(player, message);
        }

        // Runs after every delivered message whatever its channel, including channels that hit the
        // empty default branch.
        SoundUtil.play(player, message);

        // Recorded only after delivery, so a message the filter rejected never counts as sent.
        if (respectFilters) {
            plugin.audienceFilter().markSent(player, message);
        }
    }
}
