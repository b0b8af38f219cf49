package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's JavaPlugin: name, data folder, logger and copying bundled files out of the plug-in. */
public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private Logger logger;

    /** Called by the stand-in server before anything else. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = Server.logger("[" + name + "] ");
    }

    @Override
    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** Prints {@code [LEVEL] [NAME] text} to System.out. */
    public Logger getLogger() {
        return logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Copies the bundled file (a classpath resource of the plug-in) into the data folder unless it exists and !replace. */
    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        File out = new File(dataFolder, path);
        // Returns quietly; Bukkit's saveResource logs a warning that the file already exists.
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + path + " to " + out + ": " + e);
        }
    }

    /** Copies every bundled .yml (folders included, plugin.yml excepted) missing in the data folder, from the plug-in's class folder or jar. */
    public void saveDefaults() {
        // Not in Bukkit, whose nearest method, saveDefaultConfig, copies only config.yml.
        List<String> names = new ArrayList<>();
        try {
            Path source = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(source)) {
                try (Stream<Path> files = Files.walk(source)) {
                    files.filter(Files::isRegularFile).forEach(file -> names.add(source.relativize(file).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(source.toFile())) {
                    jar.stream().filter(entry -> !entry.isDirectory()).map(JarEntry::getName).forEach(names::add);
                }
            }
        } catch (Exception e) {
            logger.severe("Could not list the bundled files: " + e);
        }
        for (String file : names) {
            if (file.endsWith(".yml") && !file.equals("plugin.yml")) {
                saveResource(file, false);
            }
        }
    }
}
