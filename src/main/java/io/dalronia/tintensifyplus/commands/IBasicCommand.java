/*
 * Defines the plugin's root command, named after the plugin and given three short aliases. It
 * lists the sub-command classes the command framework dispatches to, covering item giving, GUI
 * opening and reload. It also supplies the message prefix from the loaded config and a sendMessage
 * that colours text for players and strips colour codes for the console.
 */
package io.dalronia.tintensifyplus.commands;

import io.dalronia.aoitoriproject.command.BasicCommand;
import io.dalronia.aoitoriproject.command.BasicCommandParameter;
import io.dalronia.aoitoriproject.command.SubCommand;
import io.dalronia.tintensifyplus.commands.sub.SubCommandAllGive;
import io.dalronia.tintensifyplus.commands.sub.SubCommandGet;
import io.dalronia.tintensifyplus.commands.sub.SubCommandGive;
import io.dalronia.tintensifyplus.commands.sub.SubCommandGui;
import io.dalronia.tintensifyplus.commands.sub.SubCommandReload;
import io.dalronia.tintensifyplus.commands.sub.SubCommandTest;
import io.dalronia.tintensifyplus.commands.sub.shit.SubShitCommandGui;
import io.dalronia.tintensifyplus.config.ConfigHandler;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

@BasicCommandParameter
public class IBasicCommand extends BasicCommand {

    public IBasicCommand(JavaPlugin plugin) {
        super(plugin.getName(), plugin);
    }

    /**
     * Read from ConfigHandler.instance on every call, so it needs the config loaded and shows a
     * reloaded prefix at once.
     */
    public String getPrefix() {
        return ConfigHandler.instance.pluginPrefix;
    }

    @Override
    public Class<? extends SubCommand>[] getSubCommands() {
        // Returns class objects, not instances; each nested class of SubShitCommandGui is listed
        // as its own sub-command.
        return new Class[]{
                SubCommandAllGive.class,
                SubCommandTest.class,
                SubCommandGui.class,
                SubCommandGive.class,
                SubCommandGet.class,
                SubShitCommandGui.Command_DZBT.class,
                SubShitCommandGui.Command_DZBT2.class,
                SubShitCommandGui.Command_BS.class,
                SubShitCommandGui.Command_ZBDZ.class,
                SubShitCommandGui.Command_TFJX.class,
                SubShitCommandGui.Command_ZBJH.class,
                SubShitCommandGui.Command_ZBJX.class,
                SubShitCommandGui.Command_JZQH.class,
                SubShitCommandGui.Command_JZCX.class,
                SubShitCommandGui.Command_TFCS.class,
                SubCommandReload.class
        };
    }

    @Override
    public List<String> getAllAlias() {
        return Arrays.asList("tip", "tir", "ti");
    }

    /**
     * For a player every & becomes §, so "&aDone" is sent as "§aDone". For the console the regex
     * §. removes each section sign together with the character after it, so "§aDone" logs as
     * "Done", while & codes are left as typed.
     */
    public void sendMessage(CommandSender sender, String message) {
        if (sender instanceof Player) {
            sender.sendMessage(message.replaceAll("&", "§"));
        } else {
            plugin.getLogger().info(message.replaceAll("§.", ""));
        }
    }

}
