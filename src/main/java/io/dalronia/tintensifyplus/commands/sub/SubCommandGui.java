/*
 * Implements the open sub-command, with one parameter per screen: evolute, forge, gstar, gem,
 * scroll_disassembly, scroll_strengthen, talent_awaken and talent_refresh. Each handler opens the
 * screen for the sender when no player is given, and for the named player only when the sender is
 * an operator. The evolution, forging, star and gem screens are built as a new GUI instance on
 * every call, while the scroll and talent screens open through static methods.
 */
package io.dalronia.tintensifyplus.commands.sub;

import io.dalronia.aoitoriproject.command.ExecutePermission;
import io.dalronia.aoitoriproject.command.Parameter;
import io.dalronia.aoitoriproject.command.ParameterSpecification;
import io.dalronia.aoitoriproject.command.SubArgument;
import io.dalronia.aoitoriproject.command.SubCommand;
import io.dalronia.tintensifyplus.gui.EquipmentForgingGUI;
import io.dalronia.tintensifyplus.gui.EquipmentGatherStarGUI;
import io.dalronia.tintensifyplus.gui.GemMosaicGUI;
import io.dalronia.tintensifyplus.gui.NewEquipmentEvolutionGUI;
import io.dalronia.tintensifyplus.gui.ScrollDisassemblyGUI;
import io.dalronia.tintensifyplus.gui.ScrollStrengthenGUI;
import io.dalronia.tintensifyplus.gui.TalentAwakeningGUI;
import io.dalronia.tintensifyplus.gui.TalentRefreshGUI;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SubArgument(argument = "open")
public class SubCommandGui extends SubCommand {

    /**
     * isOp = false lets any sender run these handlers; opening a screen for someone else is
     * restricted only by the operator check inside each one.
     */
    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "evolute",
            help = "打开装备进化界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_evolute(CommandSender sender, List<ArgumentHelper> arguments) {
        // With no player argument the sender is cast to Player, so this form must come from a
        // player; from the console the cast throws.
        if (arguments.size() == 0) {
            new NewEquipmentEvolutionGUI().refreshOpen((Player) sender);
        } else {
            // A non-operator who names a player falls through: nothing opens and no message is
            // sent.
            if (sender.isOp()){
                new NewEquipmentEvolutionGUI().refreshOpen(arguments.get(0).getAsPlayer());
            }
        }
    }

    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "forge",
            help = "打开装备锻造界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_forge(CommandSender sender, List<ArgumentHelper> arguments) {
        if (arguments.size() == 0) {
            // Forging is shown with open, while the evolution, star and gem screens use
            // refreshOpen.
            new EquipmentForgingGUI().open((Player) sender);
        } else {
            if (sender.isOp()){
                new EquipmentForgingGUI().open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "gstar",
            help = "打开装备聚星界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_gstar(CommandSender sender, List<ArgumentHelper> arguments) {
        if (arguments.size() == 0) {
            // As with evolution, a new instance is built per call and shown with refreshOpen.
            new EquipmentGatherStarGUI().refreshOpen((Player) sender);
        } else {
            if (sender.isOp()){
                new EquipmentGatherStarGUI().refreshOpen(arguments.get(0).getAsPlayer());
            }
        }
    }

    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "gem",
            help = "打开宝石镶嵌界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_gem(CommandSender sender, List<ArgumentHelper> arguments) {
        if (arguments.size() == 0) {
            new GemMosaicGUI().refreshOpen((Player) sender);
        } else {
            if (sender.isOp()){
                new GemMosaicGUI().refreshOpen(arguments.get(0).getAsPlayer());
            }
        }
    }

    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "scroll_disassembly",
            help = "打开卷轴拆卸界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_scrolldisassembly(CommandSender sender, List<ArgumentHelper> arguments) {
        if (arguments.size() == 0) {
            // The scroll and talent screens open through static methods, so no GUI instance is
            // created in these handlers.
            ScrollDisassemblyGUI.open((Player) sender);
        } else {
            if (sender.isOp()){
                ScrollDisassemblyGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "scroll_strengthen",
            help = "打开卷轴强化界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_scrollstrengthen(CommandSender sender, List<ArgumentHelper> arguments) {
        if (arguments.size() == 0) {
            ScrollStrengthenGUI.open((Player) sender);
        } else {
            if (sender.isOp()){
                ScrollStrengthenGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "talent_awaken",
            help = "打开天赋觉醒界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_talentawaken(CommandSender sender, List<ArgumentHelper> arguments) {
        if (arguments.size() == 0) {
            // Same pattern as the other handlers: the sender is cast when no player is given, and
            // the player argument counts only for operators.
            TalentAwakeningGUI.open((Player) sender);
        } else {
            if (sender.isOp()){
                TalentAwakeningGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }


    @ExecutePermission(isOp = false)
    @Parameter(
            argument = "talent_refresh",
            help = "打开天赋重生界面"
    )
    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player,nullable = true)
    public void execute_talent_refresh(CommandSender sender, List<ArgumentHelper> arguments) {
        // The talent refresh screen follows the same rules: open for the sender, or for a named
        // player when the sender is an operator.
        if (arguments.size() == 0) {
            TalentRefreshGUI.open((Player) sender);
        } else {
            if (sender.isOp()){
                TalentRefreshGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }
}
