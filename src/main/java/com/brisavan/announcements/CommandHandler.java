/*
 * Routes the plugin command to subcommand handlers, checks a permission for each, and replies
 * using templates from messages.yml in the data folder. onCommand lowercases the first argument
 * and dispatches it. The handlers look up announcements in the message manager and deliver them
 * through the message sender or the scheduler. Every reply passes through msg and resolve, which
 * read the shared messages field, so that field must be loaded before any command runs. Tab
 * completion offers subcommands, message ids or online player names depending on the argument
 * position.
 */
package com.brisavan.announcements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/** Handles the plugin command and all subcommands with tab completion. */
public final class CommandHandler implements CommandExecutor, TabCompleter {
    /**
     * Offered in this order when completing the first argument; a subcommand handled in onCommand
     * is only completed if it is listed here.
     */
    private static final List<String> SUBCOMMANDS = List.of("help", "reload", "list", "preview", "send", "next", "toggle", "status", "debug");
    private final NovarynAnnouncerPlugin plugin;
    /**
     * Loaded in the constructor and replaced by reload, so every reply after a reload uses the new
     * templates.
     */
    private YamlConfiguration messages;
    public CommandHandler(NovarynAnnouncerPlugin plugin) { this.plugin = plugin; reloadMessages(); }
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command shows help, and Locale.ROOT lowercasing lets "RELOAD"
        // match "reload" whatever the server locale.
        String sub = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "help" -> sendHelp(sender); case "reload" -> reload(sender); case "list" -> list(sender); case "preview" -> preview(sender, args);
            case "send" -> send(sender, args); case "next" -> next(sender); case "toggle" -> toggle(sender, args); case "status" -> status(sender); case "debug" -> debug(sender);
            default -> msg(sender, "unknown-command", Map.of());
        }
        // Returning true in every case stops Bukkit from printing the usage text; unknown input
        // gets the unknown-command template instead.
        return true;
    }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) return filter(SUBCOMMANDS, args[0]);
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (args.length == 2 && (sub.equals("preview") || sub.equals("send"))) return filter(plugin.messageManager().ids(), args[1]);
        // Since && binds tighter than ||, this covers the third argument of preview/send and the
        // second of toggle, and completes whichever argument is last.
        if (args.length == 3 && (sub.equals("preview") || sub.equals("send")) || args.length == 2 && sub.equals("toggle")) return filterOnlinePlayers(args[args.length - 1]);
        return List.of();
    }
    /**
     * The templates are reloaded before the plugin state, so the reply already uses the new file,
     * and its count is taken from the enabled list after the reload.
     */
    private void reload(CommandSender sender) { if (!has(sender, "novarynannouncer.reload")) return; reloadMessages(); plugin.reloadPluginState(true); msg(sender, "reloaded", Map.of("%count%", String.valueOf(plugin.messageManager().enabled().size()))); }
    private void list(CommandSender sender) { if (!has(sender, "novarynannouncer.preview")) return; msg(sender, "list-header", Map.of("%count%", String.valueOf(plugin.messageManager().all().size()))); for (AnnouncementMessage message : plugin.messageManager().all()) sender.sendMessage(ColorUtil.legacy("&8- &e" + message.id() + " &7channel=&f" + message.channel() + " &7enabled=&f" + message.enabled() + " &7interval=&f" + message.intervalSeconds() + " &7weight=&f" + message.weight())); }
    /**
     * Without a player argument the preview targets the sender, so the console must name a player.
     * A missing id replies unknown-message with an empty id.
     */
    private void preview(CommandSender sender, String[] args) { if (!has(sender, "novarynannouncer.preview")) return; if (args.length < 2) { msg(sender, "unknown-message", Map.of("%message_id%", "")); return; } AnnouncementMessage message = plugin.messageManager().get(args[1]); if (message == null) { msg(sender, "unknown-message", Map.of("%message_id%", args[1])); return; } Player target; if (args.length >= 3) { target = Bukkit.getPlayerExact(args[2]); if (target == null) { msg(sender, "unknown-player", Map.of("%player%", args[2])); return; } } else { if (!(sender instanceof Player player)) { msg(sender, "player-only", Map.of()); return; } target = player; } plugin.messageSender().send(target, message, false); msg(sender, "previewed", Map.of("%message_id%", message.id(), "%player%", target.getName())); }
    /**
     * Naming a player delivers only to that player; otherwise the scheduler broadcasts to
     * everyone. Both paths pass false, the same as preview.
     */
    private void send(CommandSender sender, String[] args) { if (!has(sender, "novarynannouncer.send")) return; if (args.length < 2) { msg(sender, "unknown-message", Map.of("%message_id%", "")); return; } AnnouncementMessage message = plugin.messageManager().get(args[1]); if (message == null) { msg(sender, "unknown-message", Map.of("%message_id%", args[1])); return; } if (args.length >= 3) { Player target = Bukkit.getPlayerExact(args[2]); if (target == null) { msg(sender, "unknown-player", Map.of("%player%", args[2])); return; } plugin.messageSender().send(target, message, false); } else plugin.scheduler().sendToAll(message, false); msg(sender, "sent", Map.of("%message_id%", message.id())); }
    /**
     * No id is known here, so the reply fills %message_id% with the literal "next".
     */
    private void next(CommandSender sender) { if (!has(sender, "novarynannouncer.send")) return; plugin.scheduler().sendNext(); msg(sender, "sent", Map.of("%message_id%", "next")); }
    /**
     * When player toggling is disabled in settings, the reply is the unknown-command text. Naming
     * another player needs toggle.others, while acting on yourself needs toggle and a player
     * sender. The new state from the data manager picks on or off only for self-toggles.
     */
    private void toggle(CommandSender sender, String[] args) { if (!plugin.configManager().settings().allowPlayerToggle()) { msg(sender, "unknown-command", Map.of()); return; } Player target; boolean other = args.length >= 2; if (other) { if (!has(sender, "novarynannouncer.toggle.others")) return; target = Bukkit.getPlayerExact(args[1]); if (target == null) { msg(sender, "unknown-player", Map.of("%player%", args[1])); return; } } else { if (!has(sender, "novarynannouncer.toggle")) return; if (!(sender instanceof Player player)) { msg(sender, "player-only", Map.of()); return; } target = player; } boolean enabled = plugin.playerDataManager().toggle(target.getUniqueId()); if (other) msg(sender, "toggled-other", Map.of("%player%", target.getName())); else msg(sender, enabled ? "toggled-on" : "toggled-off", Map.of()); }
    private void status(CommandSender sender) { if (!has(sender, "novarynannouncer.preview")) return; PluginSettings settings = plugin.configManager().settings(); msg(sender, "status", Map.of("%count%", String.valueOf(plugin.messageManager().enabled().size()), "%interval%", String.valueOf(settings.intervalSeconds()), "%mode%", settings.rotationMode().name(), "%papi%", String.valueOf(plugin.placeholderService().isPlaceholderApiPresent()), "%scheduler%", String.valueOf(plugin.scheduler().running()))); }
    private void debug(CommandSender sender) { if (!has(sender, "novarynannouncer.admin")) return; msg(sender, "debug-header", Map.of("%debug%", String.valueOf(plugin.configManager().settings().debug()), "%count%", String.valueOf(plugin.messageManager().all().size()))); for (AnnouncementMessage message : plugin.messageManager().all()) sender.sendMessage(ColorUtil.legacy("&8- &e" + message.id() + " &7lines=&f" + message.lines().size() + " &7worlds-blacklist=&f" + message.worldsBlacklist())); }
    private void sendHelp(CommandSender sender) { for (String line : messages.getStringList("help")) sender.sendMessage(ColorUtil.legacy(resolve(line, Map.of()))); }
    /**
     * The admin node passes every check. On failure this already sends no-permission, so callers
     * simply return.
     */
    private boolean has(CommandSender sender, String permission) { if (sender.hasPermission(permission) || sender.hasPermission("novarynannouncer.admin")) return true; msg(sender, "no-permission", Map.of()); return false; }
    /**
     * A key missing from messages.yml is printed as the key itself; for example, a missing "sent"
     * entry shows the word "sent".
     */
    private void msg(CommandSender sender, String key, Map<String, String> replacements) { sender.sendMessage(ColorUtil.legacy(resolve(messages.getString(key, key), replacements))); }
    /**
     * %prefix% is replaced first, so a replacement value that itself contains %prefix% stays
     * literal.
     */
    private String resolve(String input, Map<String, String> replacements) { String out = input.replace("%prefix%", messages.getString("prefix", "")); for (Map.Entry<String, String> entry : replacements.entrySet()) out = out.replace(entry.getKey(), entry.getValue()); return out; }
    private void reloadMessages() { File file = new File(plugin.getDataFolder(), "messages.yml"); messages = YamlConfiguration.loadConfiguration(file); }
    /**
     * Matching ignores case but returns names in their own casing, so "ab" offers "Abby". The list
     * stops at 50 entries.
     */
    private List<String> filterOnlinePlayers(String prefix) { String lower = prefix.toLowerCase(Locale.ROOT); List<String> out = new ArrayList<>(); for (Player player : Bukkit.getOnlinePlayers()) { String name = player.getName(); if (!name.toLowerCase(Locale.ROOT).startsWith(lower)) continue; out.add(name); if (out.size() >= 50) break; } return out; }
    /**
     * Same case-insensitive prefix match and 50-entry cap as the player filter, applied to a given
     * list in its own order.
     */
    private List<String> filter(List<String> values, String prefix) { String lower = prefix.toLowerCase(Locale.ROOT); List<String> out = new ArrayList<>(); for (String value : values) { if (!value.toLowerCase(Locale.ROOT).startsWith(lower)) continue; out.add(value); if (out.size() >= 50) break; } return out; }
}
