/*
 * Implements reload, which loads the config again and then reruns TIntensifyPlus.afterLoadedConfig
 * so ItemGenerate is rebuilt; the framework sends the start message and an end message with the
 * elapsed time.
 */
package io.dalronia.tintensifyplus.commands.sub;

import io.dalronia.aoitoriproject.command.ExecutionEndMessage;
import io.dalronia.aoitoriproject.command.ExecutionStartMessage;
import io.dalronia.aoitoriproject.command.NotArgument;
import io.dalronia.aoitoriproject.command.SubArgument;
import io.dalronia.aoitoriproject.command.SubCommand;
import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.config.ConfigHandler;

import java.util.List;

import org.bukkit.command.CommandSender;

@SubArgument(argument = "reload")
public class SubCommandReload extends SubCommand {
    @NotArgument(
            help = "重载插件配置"
    )
    @ExecutionStartMessage(message = "开始重载...")
    @ExecutionEndMessage(message = "重载完成，耗时 %time%s")
    public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
        // Same order as onEnable, load and then afterLoadedConfig, but a failure is not caught
        // within this method.
        ConfigHandler.load();
        TIntensifyPlus.afterLoadedConfig();
    }

}
