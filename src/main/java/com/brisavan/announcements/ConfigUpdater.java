/*
 * Walks every dotted key path of the bundled config.yml and copies into the saved file each leaf
 * value it lacks; sections are skipped because their own leaves are visited as separate paths.
 * Once the saved file has any messages section, no bundled messages.* key is added, so a saved
 * messages section is left as it is. The file is written only when a key was added, and a failed
 * write is only logged.
 */
package com.brisavan.announcements;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;

/** Writes the bundled config.yml, or adds the keys an older one lacks while keeping the owner's values. */
public final class ConfigUpdater {
    private final NovarynAnnouncerPlugin plugin;

    public ConfigUpdater(NovarynAnnouncerPlugin plugin) { this.plugin = plugin; }

    public void update() {
        File file = new File(plugin.getDataFolder(), "config.yml");
        if (!file.exists()) {
            // A first run has nothing to merge, so the bundled file is copied as is.
            plugin.saveResource("config.yml", false);
            return;
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("config.yml"), StandardCharsets.UTF_8));
        boolean added = false;
        for (String key : bundled.getKeys(true)) {
            boolean ownAnnouncements = key.startsWith("messages.") && config.contains("messages");
            if (ownAnnouncements || config.contains(key) || bundled.getConfigurationSection(key) != null) {
                continue;
            }
            config.set(key, bundled.get(key));
            added = true;
        }
        if (!added) {
            return;
        }
        try {
            config.save(file);
        } catch (IOException ex) {
            plugin.getLogger().warning("Could not update config.yml: " + ex.getMessage());
        }
    }
}
