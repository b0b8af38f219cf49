package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for Bukkit's configuration section: ordered string keys, dotted paths. */
public interface ConfigurationSection {

    /** Keys in order; deep adds the dotted paths of nested keys after their section. */
    Set<String> getKeys(boolean deep);

    /** Values in key order (sections as sections); deep adds nested values under dotted paths. */
    Map<String, Object> getValues(boolean deep);

    Object get(String path);

    String getString(String path);

    int getInt(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    List<?> getList(String path);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);

    boolean contains(String path);

    /** Sets any object (null removes); maps and sections are copied in as new sections. */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    /** A new section at path filled from the map (its keys may be dotted paths). */
    ConfigurationSection createSection(String path, Map<?, ?> map);

    String getName();

    String getCurrentPath();
}
