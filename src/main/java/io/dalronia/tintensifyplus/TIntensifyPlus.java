/*
 * Bootstraps the plugin: on enable it loads configuration, rebuilds the item generator data,
 * creates one instance of each intensify GUI and registers those GUIs, itself and the suit and
 * bind listeners with Bukkit. It then wires up the command, the database client, the placeholder
 * hook and the bind function. The static plugin field and guis list are shared with other classes.
 * The guis list also drives the reload hook, which closes any of these screens a player still has
 * open before GermPlugin reloads its resources.
 */
package io.dalronia.tintensifyplus;

import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GuiManager;
import com.germ.germplugin.api.event.GermSrcPreReloadEvent;

import io.dalronia.aoitoriproject.command.BasicCommandExecute;
import io.dalronia.aoitoriproject.thread.AoitoriScheduler;
import io.dalronia.aoitoriproject.thread.KilimRunnable;
import io.dalronia.tintensifyplus.commands.IBasicCommand;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.PlaceholderHook;
import io.dalronia.tintensifyplus.core.SuitAttributeImpl;
import io.dalronia.tintensifyplus.core.bind.BindFunctionImpl;
import io.dalronia.tintensifyplus.core.bind.BindListener;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.EquipmentForgingGUI;
import io.dalronia.tintensifyplus.gui.EquipmentGatherStarGUI;
import io.dalronia.tintensifyplus.gui.GemMosaicGUI;
import io.dalronia.tintensifyplus.gui.IntensifyGUI;
import io.dalronia.tintensifyplus.gui.NewEquipmentEvolutionGUI;
import io.dalronia.tintensifyplus.gui.ScrollDisassemblyGUI;
import io.dalronia.tintensifyplus.gui.ScrollStrengthenGUI;
import io.dalronia.tintensifyplus.gui.TalentAwakeningGUI;
import io.dalronia.tintensifyplus.gui.TalentRefreshGUI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class TIntensifyPlus extends JavaPlugin implements Listener {

    /**
     * Set first thing in onEnable, so code run during the rest of startup can reach the instance;
     * it is null until the plugin is enabled.
     */
    public static TIntensifyPlus plugin;

    /**
     * Runs after every configuration load, both at startup and from the reload sub-command, so
     * ItemGenerate is rebuilt each time.
     */
    public static void afterLoadedConfig() {
        ItemGenerate.load();
    }

    /**
     * Hands the task to the shared AoitoriScheduler under this plugin's fixed key rather than to
     * Bukkit's scheduler.
     */
    public static void execute(KilimRunnable runnable) {
        AoitoriScheduler.singleExecute("tintensifyplus", runnable);
    }

    /**
     * Filled once in onEnable; the pre-reload handler only closes screens whose names belong to
     * GUIs in this list.
     */
    public static List<IntensifyGUI> guis = new ArrayList<>();

    @EventHandler
    public void onGermSrcPreReload(GermSrcPreReloadEvent event) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (IntensifyGUI intensifyGUI : guis) {
                // Looks the screen up by the GUI's name, once for each pair of online player and
                // listed GUI; null means that player has no such screen.
                GermGuiScreen openedGui = GuiManager.getOpenedGui(player, intensifyGUI.guiName);
                if (openedGui != null) {
                    if (openedGui.isOpened()) {
                        openedGui.close();
                    }
                }
            }
        }
    }

    @Override
    public void onEnable() {
        plugin = this;
        // A config failure is printed rather than thrown, so the rest of startup still runs.
        try {
            ConfigHandler.load();
            afterLoadedConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        guis.add(new NewEquipmentEvolutionGUI());
        guis.add(new EquipmentForgingGUI());
        guis.add(new EquipmentGatherStarGUI());
        guis.add(new GemMosaicGUI());
        guis.add(new ScrollDisassemblyGUI());
        guis.add(new ScrollStrengthenGUI());
        guis.add(new TalentAwakeningGUI());
        guis.add(new TalentRefreshGUI());

        // Each GUI is cast to Listener, so every entry in guis must implement it or the cast
        // throws here.
        for (IntensifyGUI guiInstance : guis) {
            Bukkit.getPluginManager().registerEvents((Listener) guiInstance, this);
        }
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new SuitAttributeImpl(), this);
        Bukkit.getPluginManager().registerEvents(new BindListener(), this);
        BasicCommandExecute.registerCommandExecute(new IBasicCommand(this));
        DatabaseClient.init();
        new PlaceholderHook().register();
        BindFunctionImpl.start();

    }


    @Override
    public void onDisable() {

    }
}
