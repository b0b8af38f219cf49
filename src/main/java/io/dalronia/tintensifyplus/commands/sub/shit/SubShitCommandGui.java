/*
 * Defines player-facing sub-commands that open the plugin's upgrade and crafting screens, or press
 * forging buttons, by command. Each nested SubCommand subclass carries its sub-argument string in
 * @SubArgument and does all its work in execute. Most commands follow one shape: with no argument
 * the sender's own screen opens, and with a player argument only an operator may open that
 * player's screen. The forge-start command reads and writes the static dzCooldown map to throttle
 * repeated presses per sender name.
 */
package io.dalronia.tintensifyplus.commands.sub.shit;

import io.dalronia.aoitoriproject.command.ExecutePermission;
import io.dalronia.aoitoriproject.command.NotArgument;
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
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SubShitCommandGui {
    /**
     * Maps a sender name to the millisecond time of that sender's last accepted dzb1 press. It is
     * shared by all senders and threads; the shown code only adds or overwrites entries, so one
     * entry remains for each name that has pressed.
     */
    public static ConcurrentHashMap<String, Long> dzCooldown = new ConcurrentHashMap<>();
    @SubArgument(argument = "dzb1")
    public static class Command_DZBT extends SubCommand {
        @NotArgument(help = "开始锻造，因为萌芽有时监听不到这个按钮的点击")
        @ExecutePermission(isOp = false)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            // Accepts the press when the sender has no record or at least 350 ms have passed.
            // Example: a press accepted at 1000 stores 1000; a press at 1200 (200 ms later) is
            // refused and leaves 1000 stored, so a press at 1350 passes. Because refused presses
            // do not update the stored time, repeated clicking cannot extend the wait.
            if (!dzCooldown.containsKey(sender.getName()) || System.currentTimeMillis() - dzCooldown.get(sender.getName()) >= 350) {
                dzCooldown.put(sender.getName() , System.currentTimeMillis());
            }else {
                // A refused press shows a wait message and returns before startForge is reached.
                MessageGUI.performMessage(((Player)sender) , "请稍等一会哦");
                return;
            }
            // Acts on the shared static EquipmentForgingGUI.gui object, not on a new instance as
            // zbdz creates; the cast expects the sender to be a Player.
            EquipmentForgingGUI.gui.startForge(((Player)sender));
        }
    }

    @SubArgument(argument = "dzb2")
    public static class Command_DZBT2 extends SubCommand {
        @NotArgument(help = "锻造获取按钮，因为萌芽有时监听不到这个按钮的点击")
        @ExecutePermission(isOp = false)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            // Unlike dzb1 this has no cooldown, so each call goes straight to getItem on the same
            // shared forging object.
            EquipmentForgingGUI.gui.getItem(((Player)sender));
        }
    }

    @SubArgument(argument = "bs")
    public static class Command_BS extends SubCommand {
        @NotArgument(help = "打开宝石界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0, tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            // An empty argument list means no target player was given, so a fresh GemMosaicGUI
            // refreshes and opens the sender's own screen.
            if (arguments.size() == 0) {
                new GemMosaicGUI().refreshOpen(((Player)sender));
            }else {
                // Opening the screen for another player is reserved for operators; a non-op who
                // names a player gets no message and nothing happens.
                if (!sender.isOp()) return;
                // getAsPlayer reads the first argument, which the annotation above declares as a
                // Player parameter.
                new GemMosaicGUI().refreshOpen(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "zbdz")
    public static class Command_ZBDZ extends SubCommand {
        @NotArgument(help = "打开装备锻造界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0 , tip = "player" , type = ParameterSpecification.Type.Player , nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0){
                // Same own-or-operator-target shape as bs, but calls open rather than refreshOpen
                // on a new forging instance.
                new EquipmentForgingGUI().open(((Player)sender));
            }else {
                if (!sender.isOp()) return;
                new EquipmentForgingGUI().open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "tfjx")
    public static class Command_TFJX extends SubCommand {
        @NotArgument(help = "打开天赋觉醒界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0, tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0) {
                // Talent awakening opens through a static method, so no GUI instance is created
                // here.
                TalentAwakeningGUI.open(((Player)sender));
            }else {
                if (!sender.isOp()) return;
                TalentAwakeningGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "zbjh")
    public static class Command_ZBJH extends SubCommand {
        @NotArgument(help = "打开装备进化界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0,tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0) {
                // Each call builds a new evolution GUI object before refreshing and opening it.
                new NewEquipmentEvolutionGUI().refreshOpen(((Player) sender));
            }else {
                if (!sender.isOp()) return;
                new NewEquipmentEvolutionGUI().refreshOpen(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "zbjx")
    public static class Command_ZBJX extends SubCommand {
        @NotArgument(help = "打开装备聚星界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0,tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0) {
                new EquipmentGatherStarGUI().refreshOpen(((Player) sender));
            }else {
                if (!sender.isOp()) return;
                new EquipmentGatherStarGUI().refreshOpen(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "jzqh")
    public static class Command_JZQH extends SubCommand {
        @NotArgument(help = "打开卷轴强化界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0,tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0) {
                // The scroll screens also open through static methods; the branch logic matches
                // the other openers.
                ScrollStrengthenGUI.open(((Player) sender));
            }else {
                if (!sender.isOp()) return;
                ScrollStrengthenGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "jzcx")
    public static class Command_JZCX extends SubCommand {
        @NotArgument(help = "打开卷轴拆卸界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0,tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0) {
                ScrollDisassemblyGUI.open(((Player) sender));
            }else {
                if (!sender.isOp()) return;
                ScrollDisassemblyGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }

    @SubArgument(argument = "tfcs")
    public static class Command_TFCS extends SubCommand {
        @NotArgument(help = "打开天赋重生界面")
        @ExecutePermission(isOp = false)
        @ParameterSpecification(index = 0,tip = "player", type = ParameterSpecification.Type.Player,nullable = true)
        @Override
        public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
            if (arguments.size() == 0){
                // Talent refresh follows the same pattern: static open, own screen by default,
                // other players for operators only.
                TalentRefreshGUI.open(((Player)sender));
            }else {
                if (!sender.isOp()) return;
                TalentRefreshGUI.open(arguments.get(0).getAsPlayer());
            }
        }
    }
}
