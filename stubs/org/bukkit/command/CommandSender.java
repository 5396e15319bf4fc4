// Stand-in for the Bukkit API's command sender (the console, and each player): it keeps, in order, what it was sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Server;

public class CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final List<String> received = new ArrayList<>();

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    public List<String> received() { return received; }

    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        receive("chat", ChatColor.stripColor(message));
    }

    /** Keeps one thing received, as "channel: text", and prints it on the console of a running server. */
    public void receive(String channel, String text) {
        String line = channel + ": " + text;
        received.add(line);
        Server.print(name + " " + line);
    }
}
