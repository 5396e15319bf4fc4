// Stand-in for the Bukkit API's JavaPlugin: the data folder, config.yml, bundled resources, logger and
// commands that the stand-in server gives a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable(); log lines go to the console. */
    public void init(String name, File dataFolder, Set<String> commandNames) {
        this.dataFolder = dataFolder;
        commandNames.forEach(command -> commands.put(command, new PluginCommand()));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { Bukkit.getConsoleSender().receive("log", record.getLevel() + " [" + name + "] " + record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
    }

    public void onEnable() { }
    public void onDisable() { }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public Server getServer() { return Bukkit.getServer(); }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, this sets no defaults from the bundled config.yml, so keys missing from
        // the file read as absent.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /** Copies a resource bundled with the plug-in into the data folder. */
    public void saveResource(String name, boolean replace) {
        // Unlike Bukkit, this creates no missing parent folders for the target.
        File target = new File(dataFolder, name);
        // Returns silently here; Bukkit logs a warning that the file already exists.
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getResource(name)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
