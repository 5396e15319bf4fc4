// Stand-in for the Bukkit API's file configuration: a configuration section read from a file.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Bukkit's is abstract, with load and save; this only holds values.
 */
public class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }
}
