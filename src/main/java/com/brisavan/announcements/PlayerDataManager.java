/*
 * Holds opted-out player UUIDs in memory: isOptedOut and toggle read and change that set, load
 * replaces it from the opted-out list in players.yml, and save writes it back. With
 * remember-toggle off, save writes an empty list, so after the next load nobody is opted out,
 * though the in-memory set is kept until then. load expects every entry to be a valid UUID string,
 * since UUID.fromString throws otherwise.
 */
package com.brisavan.announcements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/** Keeps the players who opted out of announcements, in players.yml when remember-toggle is on. */
public final class PlayerDataManager {
    private final NovarynAnnouncerPlugin plugin;
    private final Set<UUID> optedOut = new HashSet<>();

    public PlayerDataManager(NovarynAnnouncerPlugin plugin) { this.plugin = plugin; }

    public boolean isOptedOut(UUID uuid) { return optedOut.contains(uuid); }

    /** Returns true when the player receives announcements again. */
    public boolean toggle(UUID uuid) {
        // remove returns true only when the player was opted out, so this one call both tests and
        // flips the state.
        if (optedOut.remove(uuid)) {
            return true;
        }
        optedOut.add(uuid);
        return false;
    }

    public void load() {
        optedOut.clear();
        for (String id : YamlConfiguration.loadConfiguration(file()).getStringList("opted-out")) {
            optedOut.add(UUID.fromString(id));
        }
    }

    public void save() {
        List<String> ids = new ArrayList<>();
        if (plugin.configManager().settings().rememberToggle()) {
            optedOut.forEach(uuid -> ids.add(uuid.toString()));
        }
        YamlConfiguration data = new YamlConfiguration();
        data.set("opted-out", ids);
        try {
            data.save(file());
        } catch (IOException ex) {
            plugin.getLogger().warning("Could not save players.yml: " + ex.getMessage());
        }
    }

    private File file() { return new File(plugin.getDataFolder(), "players.yml"); }
}
