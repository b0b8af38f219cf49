/*
 * Loads YAML into a root section by setting each top-level entry, and dumps sections back as plain
 * block-style maps.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/** Stand-in for Bukkit's YamlConfiguration: a root section read from and written to YAML by SnakeYAML. */
public class YamlConfiguration extends MemorySection {

    public YamlConfiguration() {
        super("", "");
    }

    /** The file's content; a missing or broken file is reported and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return load(reader);
        } catch (Exception e) {
            // A missing file is reported here too, where Bukkit stays silent.
            System.out.println("[SEVERE] Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        try {
            return load(reader);
        } catch (Exception e) {
            System.out.println("[SEVERE] Cannot load configuration from stream: " + e);
            return new YamlConfiguration();
        }
    }

    private static YamlConfiguration load(Reader reader) {
        Object data = yaml().load(reader);
        YamlConfiguration config = new YamlConfiguration();
        if (data instanceof Map<?, ?> map) {
            map.forEach((key, value) -> config.set(String.valueOf(key), value));
        } else if (data != null) {
            throw new IllegalArgumentException("top level is not a map");
        }
        return config;
    }

    public String saveToString() {
        String text = yaml().dump(plain(this));
        return text.equals("{}\n") ? "" : text;
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        options.setWidth(4096);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    /** Sections and maps as string-keyed maps, lists element-wise, other objects as text. */
    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection || value instanceof Map<?, ?>) {
            Map<?, ?> values = value instanceof Map<?, ?> map ? map : ((ConfigurationSection) value).getValues(false);
            Map<String, Object> result = new LinkedHashMap<>();
            values.forEach((key, sub) -> result.put(String.valueOf(key), plain(sub)));
            return result;
        }
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>();
            list.forEach(element -> result.add(plain(element)));
            return result;
        }
        // Other objects are written as their toString text, not serialized as Bukkit does for
        // ConfigurationSerializable values.
        return value == null || value instanceof String || value instanceof Number || value instanceof Boolean ? value : value.toString();
    }
}
