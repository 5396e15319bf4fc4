// Stand-in for PlaceholderAPI, another plug-in: it expands %player_uuid% and leaves the rest of the text as it is.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_uuid%", player.getUniqueId().toString());
    }
}
