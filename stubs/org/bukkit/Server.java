// Stand-in for a Minecraft server: it loads the plug-in from plugin.yml, lets players join, quit and type
// commands, and ticks the scheduler. main() is the console a server owner types into (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private static boolean echo;
    final List<Player> players = new ArrayList<>();
    final CommandSender console = new CommandSender("CONSOLE", Set.of("*"));
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final JavaPlugin plugin;

    /** Reads plugin.yml from the classpath and enables its main class with the data folder plugins/NAME under folder. */
    @SuppressWarnings("unchecked")
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, settings) -> {
            if (Boolean.TRUE.equals(settings.get("default"))) {
                defaultPermissions.add(permission);
            }
        });
        File dataFolder = new File(folder, "plugins/" + name);
        dataFolder.mkdirs();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, dataFolder, ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet());
        plugin.onEnable();
    }

    public static void print(String line) {
        if (echo) {
            System.out.println(line);
        }
    }

    public PluginManager getPluginManager() { return pluginManager; }

    /** A player joins with the permissions plugin.yml gives by default and those given here ("*" gives all). */
    public Player join(String name, String world, String... permissions) {
        Set<String> granted = new HashSet<>(defaultPermissions);
        granted.addAll(List.of(permissions));
        Player player = new Player(name, new World(world), granted);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = Bukkit.getPlayerExact(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** Runs a command line such as "novarynannouncer send welcome" as the sender typed it. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions offered for a partial command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        return command == null ? List.of() : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void disable() {
        plugin.onDisable();
    }

    private void console(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> {
                String[] rest = line.split(" ");
                join(rest[1], rest.length > 2 ? rest[2] : "world", Arrays.copyOfRange(rest, Math.min(3, rest.length), rest.length));
            }
            case "quit" -> quit(words[1]);
            case "install" -> pluginManager.install(words[1]);
            case "tab" -> System.out.println("tab: " + tabComplete(words[1].equals("console") ? console : Bukkit.getPlayerExact(words[1]), words[2]));
            default -> {
                if (words[0].endsWith(":")) {
                    dispatch(Bukkit.getPlayerExact(words[0].substring(0, words[0].length() - 1)), line.substring(words[0].length()));
                } else {
                    dispatch(console, line);
                }
            }
        }
    }

    /** The console: lines from standard input run on the tick thread, 20 ticks a second, until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        echo = true;
        Server server = new Server(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the end of input stops the server as "stop" does
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    server.disable();
                    return;
                }
                try {
                    if (!line.isBlank()) {
                        server.console(line);
                    }
                } catch (RuntimeException ex) {
                    System.out.println("Error in '" + line + "': " + ex);
                }
            }
            server.tick(1);
            next += 50_000_000L;
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
        }
    }
}
