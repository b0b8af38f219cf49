/*
 * Adds the get sub-command and the completion helpers shared with give. Lookup goes through
 * SubCommandGive.getMyItemByInternalName, and tab completion offers ItemGenerate's index keys,
 * preferring prefix matches and falling back to substring matches.
 */
package io.dalronia.tintensifyplus.commands.sub;

import io.dalronia.aoitoriproject.command.NotArgument;
import io.dalronia.aoitoriproject.command.ParameterSpecification;
import io.dalronia.aoitoriproject.command.ParameterSpecifications;
import io.dalronia.aoitoriproject.command.SubArgument;
import io.dalronia.aoitoriproject.command.SubCommand;
import io.dalronia.aoitoriproject.command.TabCompletion;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.gui.IntensifyGUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Gives the sender an item from this plugin's own generators. Only a player can receive it, so the
 * console gets a message instead.
 */
@SubArgument(argument = "get")
public class SubCommandGet extends SubCommand {

    /**
     * Keeps, in input order, the strings that contain the keyword anywhere; an empty keyword keeps
     * them all.
     */
    public static List<String> filterList(List<String> strings, String keyword) {
        List<String> filteredList = new ArrayList<>();

        for (String str : strings) {
            if (str.contains(keyword)) {
                filteredList.add(str);
            }
        }

        return filteredList;
    }

    /**
     * Prefix matches win, and substring matching is used only when there are none. With keys
     * sword_a and gem_sword, "sword" returns just sword_a, while "ord" matches no prefix and so
     * returns both.
     */
    public static List<String> getMatchingStrings(List<String> strings, String prefix) {
        List<String> matchingStrings = new ArrayList<>();

        for (String str : strings) {
            if (str.startsWith(prefix)) {
                matchingStrings.add(str);
            }
        }

        if (matchingStrings.isEmpty()){
            return filterList(strings,prefix);
        }

        return matchingStrings;
    }

    @TabCompletion(argument = "get")
    public List<String> getTabCompletion_get(int index, String arg) {
        // Only the first argument, the item index, gets suggestions; any other position returns
        // null.
        if (index == 0) {
            // An empty argument gets every key at once, in a fresh list copied from the key set.
            if (arg.isEmpty()){
                return new ArrayList<>(ItemGenerate.allIndex.keySet());
            }
            ArrayList<String> strings = new ArrayList<>(ItemGenerate.allIndex.keySet());
            return getMatchingStrings(strings,arg);
        }
        return null;
    }

    @NotArgument(
            help = "给予玩家物品"
    )
    @ParameterSpecifications({
                    @ParameterSpecification(index = 0,tip = "index",type = ParameterSpecification.Type.Text),
                    @ParameterSpecification(index = 1,tip = "amount",type = ParameterSpecification.Type.Int,nullable = true)
    })
    public void execute_get(CommandSender sender, List<ArgumentHelper> arguments) {
        String index = arguments.get(0).getOriginalArg();
        ItemStack itemStack = SubCommandGive.getMyItemByInternalName(index);
        if (itemStack == null){
            sendMessage(sender,index + " 物品不存在");
            return;
        }
        // The amount is nullable, so a second entry exists only when it was typed.
        if (arguments.size() >= 2 ){
            int amount = arguments.get(1).getAsInt();
            itemStack.setAmount(amount);
        }
        // Checked only after the lookup, so an unknown index is reported even to the console
        // before this player-only message could be sent.
        if (!(sender instanceof Player)) {
            sendMessage(sender, "该指令只能由玩家执行");
            return;
        }
        IntensifyGUI.sendItem_direct((Player) sender, Collections.singletonList(itemStack));
    }
}
