// Stand-in for the Bukkit API's boss bar: what its players see goes on their records.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit, where BossBar is an interface the server creates, this is a plain class whose
 * players only get text records.
 */
public final class BossBar {
    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private final List<Player> players = new ArrayList<>();
    private double progress = 1.0;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void setProgress(double value) {
        if (value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0: " + value);
        }
        if (value != progress) {
            progress = value;
            players.forEach(player -> player.receive("bossbar", percent()));
        }
    }

    public void addPlayer(Player player) {
        players.add(player);
        player.receive("bossbar", "shown " + ChatColor.stripColor(title) + " (" + color + ", " + style + ") " + percent());
    }

    public void removeAll() {
        players.forEach(player -> player.receive("bossbar", "removed"));
        players.clear();
    }

    private String percent() { return Math.round(progress * 100) + "%"; }
}
