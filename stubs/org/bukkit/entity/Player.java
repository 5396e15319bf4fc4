// Stand-in for the Bukkit API's player: what it is shown (chat, action bar, title, sound, boss bar) goes on its record.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final World world;
    private final UUID uniqueId;
    private final Spigot spigot = new Spigot();

    public Player(String name, World world, Set<String> permissions) {
        super(name, permissions);
        this.world = world;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uniqueId; }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    public World getWorld() { return world; }
    /**
     * Gives a new Location with no coordinates on each call, unlike Bukkit, which gives the
     * player's position.
     */
    public Location getLocation() { return new Location(); }
    public Spigot spigot() { return spigot; }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title", ChatColor.stripColor(title) + " | " + ChatColor.stripColor(subtitle) + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")");
    }

    /**
     * Only records the sound, volume and pitch; nothing is played and the location is ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound", sound + " " + volume + " " + pitch);
    }

    public final class Spigot {
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }

        /** Chat keeps its plain text with the click action and hover text of its first component. */
        @SuppressWarnings("deprecation")
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            StringBuilder text = new StringBuilder(BaseComponent.toPlainText(components));
            ClickEvent click = components.length == 0 ? null : components[0].getClickEvent();
            HoverEvent hover = components.length == 0 ? null : components[0].getHoverEvent();
            if (click != null) {
                text.append(" [click ").append(click.getAction()).append(' ').append(click.getValue()).append(']');
            }
            if (hover != null) {
                text.append(" [hover ").append(BaseComponent.toPlainText(hover.getValue())).append(']');
            }
            receive(type == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", text.toString());
        }
    }
}
