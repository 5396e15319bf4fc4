// Stand-in for the Bukkit API's YAML configuration, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** A missing file loads as an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (NoSuchFileException ex) {
            return new YamlConfiguration();
        } catch (IOException ex) {
            // Throws here; Bukkit logs the read failure and returns an empty configuration.
            throw new IllegalStateException("Cannot read " + file, ex);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        Map<String, Object> values = new Yaml().load(reader);
        return new YamlConfiguration(values == null ? new LinkedHashMap<>() : values);
    }

    /**
     * Unlike Bukkit, this creates no missing parent folders before writing.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}
