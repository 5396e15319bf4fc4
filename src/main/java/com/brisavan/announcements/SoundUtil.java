/*
 * Plays a message's configured sound at the player's own location, and does nothing when those
 * settings are disabled.
 */
package com.brisavan.announcements;

import org.bukkit.entity.Player;

public final class SoundUtil {
    public static void play(Player player, AnnouncementMessage message) {
        SoundSettings sound = message.sound();
        if (sound.enabled()) {
            player.playSound(player.getLocation(), sound.sound(), sound.volume(), sound.pitch());
        }
    }
}
