// Stand-in for the Bukkit API's static entry point: it answers from the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static Collection<Player> getOnlinePlayers() { return server.players; }
    /**
     * Always 20 here; Bukkit returns the server's configured limit.
     */
    public static int getMaxPlayers() { return 20; }
    public static String getVersion() { return "Stand-in server"; }
    public static String getIp() { return ""; }
    public static CommandSender getConsoleSender() { return server.console; }
    public static BukkitScheduler getScheduler() { return server.scheduler; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static Player getPlayerExact(String name) {
        for (Player player : server.players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Ignores flags here; Bukkit applies each given flag to the bar.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new BossBar(title, color, style);
    }
}
