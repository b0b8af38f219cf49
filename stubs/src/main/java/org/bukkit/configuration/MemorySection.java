/*
 * Each section holds its own ordered map; dotted paths walk nested sections, and set creates any
 * that are missing.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for Bukkit's in-memory configuration section (a LinkedHashMap per section). */
public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    private final String name;
    private final String path;

    protected MemorySection(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> {
            values.put(key, value);
            if (deep && value instanceof MemorySection section) {
                section.getValues(true).forEach((subKey, subValue) -> values.put(key + "." + subKey, subValue));
            }
        });
        return values;
    }

    @Override
    public Object get(String path) {
        int dot = path.indexOf('.');
        // An empty path gives null here, not the section itself as in Bukkit.
        if (dot < 0) {
            return map.get(path);
        }
        return map.get(path.substring(0, dot)) instanceof MemorySection section ? section.get(path.substring(dot + 1)) : null;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        return (int) number(path);
    }

    @Override
    public double getDouble(String path) {
        return number(path);
    }

    private double number(String path) {
        Object value = get(path);
        if (value instanceof Number number) {
            return number.doubleValue();
        }
        try {
            // Numeric strings are parsed here; Bukkit's getInt and getDouble give 0 for any value
            // that is not a Number.
            return value instanceof String text ? Double.parseDouble(text.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean bool && bool;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object value : list) {
                // Characters are skipped here, though Bukkit's getStringList keeps them.
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    strings.add(value.toString());
                }
            }
        }
        return strings;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            if (!(map.get(key) instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                createSection(key);
            }
            ((MemorySection) map.get(key)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map<?, ?> || value instanceof ConfigurationSection) {
            Map<?, ?> values = value instanceof Map<?, ?> m ? m : ((ConfigurationSection) value).getValues(false);
            MemorySection section = new MemorySection(path, this.path.isEmpty() ? path : this.path + "." + path);
            values.forEach((key, sub) -> section.set(String.valueOf(key), sub));
            map.put(path, section);
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        return createSection(path, Map.of());
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        set(path, values);
        return getConfigurationSection(path);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCurrentPath() {
        return path;
    }
}
