/*
 * Shows messages to a player in one of two ways. openMessageGUI writes the texts into the "文字"
 * label of the popup screen built from the messagePopup config, and opens it as a child GUI.
 * performMessage fills each configured command template with the player's name and each text, then
 * dispatches it as the console.
 */
package io.dalronia.tintensifyplus.gui.msg;

import com.germ.germplugin.api.dynamic.gui.GermGuiLabel;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;

import io.dalronia.tintensifyplus.config.ConfigHandler;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MessageGUI {

    public static void openMessageGUI(Player player, String... texts) {
        GermGuiScreen germGuiScreen = GermGuiScreen.getGermGuiScreen("信息弹窗", ConfigHandler.messagePopup);
        GermGuiLabel textLabel = (GermGuiLabel) germGuiScreen.getGuiPart("文字");
        textLabel.setTexts(Arrays.asList(texts));
        germGuiScreen.openChildGui(player);
    }

    public static void performMessage(Player player, String... texts) {
        // Texts form the outer loop, so every command template runs for the first text before any
        // runs for the second. If there are no texts or no templates, nothing is dispatched.
        for (String text : texts) {
            for (String messageCommand : ConfigHandler.messageCommands) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), messageCommand
                        .replace("%player_name%", player.getName())
                        .replace("%msg%", text));
            }
        }
    }
}
