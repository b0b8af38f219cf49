package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in helper shared by the MythicMobs and NeigeItems stand-ins: builds stacks from a
 * plug-in's item files, {@code <server dir>/plugins/<plug-in>/items/*.yml} (top-level key = internal
 * name; {@code Id} = Material name, {@code Display}, {@code Lore}; {@code &} colour codes become {@code §}).
 * The files of a folder are read once, on first use.
 */
public final class ItemFiles {

    private static final Map<File, Map<String, Map<?, ?>>> LOADED = new ConcurrentHashMap<>();

    private ItemFiles() {
    }

    /** A new stack of the named item, or null when no file of that plug-in defines it. */
    public static ItemStack build(String plugin, String name) {
        File folder = new File(StandInServer.serverDir(), "plugins/" + plugin + "/items");
        Map<?, ?> section = LOADED.computeIfAbsent(folder, ItemFiles::load).get(name);
        if (section == null) {
            return null;
        }
        // Only Id, Display and Lore are read here; other keys such as Amount or Enchantments are
        // ignored, unlike MythicMobs, which applies them.
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(section.get("Id")).toUpperCase(Locale.ROOT)));
        ItemMeta meta = item.getItemMeta();
        if (section.get("Display") != null) {
            meta.setDisplayName(colour(section.get("Display")));
        }
        if (section.get("Lore") instanceof List<?> lore) {
            meta.setLore(lore.stream().map(ItemFiles::colour).toList());
        }
        item.setItemMeta(meta);
        return item;
    }

    private static Map<String, Map<?, ?>> load(File folder) {
        Map<String, Map<?, ?>> items = new LinkedHashMap<>();
        File[] files = folder.listFiles((dir, file) -> file.endsWith(".yml"));
        if (files == null) {
            return items;
        }
        Arrays.sort(files);
        for (File file : files) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object root = new Yaml().load(reader);
                if (root instanceof Map<?, ?> map) {
                    map.forEach((key, value) -> {
                        if (value instanceof Map<?, ?> section) {
                            items.put(String.valueOf(key), section);
                        }
                    });
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        return items;
    }

    private static String colour(Object text) {
        return String.valueOf(text).replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
