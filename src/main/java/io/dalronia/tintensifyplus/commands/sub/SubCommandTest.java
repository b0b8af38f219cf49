/*
 * Handles the test sub-command by opening a configured screen as a GermGuiScreenTest for the
 * sender. The first argument is the screen name, looked up in ConfigHandler.guiYamls.
 */
package io.dalronia.tintensifyplus.commands.sub;

import io.dalronia.aoitoriproject.command.NotArgument;
import io.dalronia.aoitoriproject.command.ParameterSpecification;
import io.dalronia.aoitoriproject.command.SubArgument;
import io.dalronia.aoitoriproject.command.SubCommand;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.core.GermGuiScreenTest;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens a screen of the "界面" folder as a test screen, which prints what the client posts.
 */
@SubArgument(argument = "test")
public class SubCommandTest extends SubCommand {

    @NotArgument(
            help = "打开测试界面"
    )
    @ParameterSpecification(index = 0,tip = "gui",type = ParameterSpecification.Type.Text)
    public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
        String guiName = arguments.get(0).getOriginalArg();
        YamlConfiguration yamlConfiguration = ConfigHandler.guiYamls.get(guiName);
        // Both checks must pass: a loaded YAML whose root has no section under the same name is
        // refused just like an unknown name. The message repeats the name as typed.
        if (yamlConfiguration == null || !yamlConfiguration.isConfigurationSection(guiName)) {
            sendMessage(sender, guiName + " 界面不存在");
            return;
        }
        GermGuiScreenTest.create(guiName, yamlConfiguration).openGui((Player) sender);
    }
}
