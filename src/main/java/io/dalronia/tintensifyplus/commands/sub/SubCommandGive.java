/*
 * Implements give, which generates one of this plugin's items by internal name, hands it to a
 * named player and then refreshes that player's attributes through AttributeAPI. The static
 * getMyItemByInternalName is also the lookup behind the get sub-command.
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
import org.serverct.ersha.api.AttributeAPI;

@SubArgument(argument = "give")
public class SubCommandGive extends SubCommand {

    @TabCompletion(argument = "give")
    public List<String> getTabCompletion_give(int index, String arg) {
        // Position 1 is the item index, after the player at position 0; the matching is shared
        // with SubCommandGet.
        if (index == 1) {
            if (arg.isEmpty()){
                return new ArrayList<>(ItemGenerate.allIndex.keySet());
            }
            ArrayList<String> strings = new ArrayList<>(ItemGenerate.allIndex.keySet());
            return SubCommandGet.getMatchingStrings(strings,arg);
        }
        return null;
    }

    /**
     * Tries the generators in a fixed order (equipment, gem, scroll, drawing, then evolution) and
     * returns the first non-null stack, so a name known to two generators resolves to the earlier
     * one. The evolution result is returned as is, so null means no generator knew the name.
     */
    public static ItemStack getMyItemByInternalName(String index) {
        ItemStack itemStack;
        itemStack = ItemGenerate.generateEquipment(index);
        if (itemStack == null) {
            itemStack = ItemGenerate.generateGem(index);
            if (itemStack == null) {
                itemStack = ItemGenerate.generateScroll(index);
                if (itemStack == null) {
                    itemStack = ItemGenerate.generateDrawing(index);
                    if (itemStack == null) {
                        itemStack = ItemGenerate.generateEvolution(index);
                    } else return itemStack;
                } else return itemStack;
            } else return itemStack;
        } else return itemStack;
        return itemStack;
    }

    @NotArgument(
            help = "给予玩家物品"
    )
    @ParameterSpecifications({
                    @ParameterSpecification(index = 0, tip = "player", type = ParameterSpecification.Type.Player),
                    @ParameterSpecification(index = 1, tip = "index", type = ParameterSpecification.Type.Text),
                    @ParameterSpecification(index = 2, tip = "amount", type = ParameterSpecification.Type.Int, nullable = true)
    })
    public void execute_give(CommandSender sender, List<ArgumentHelper> arguments) {
        Player player = arguments.get(0).getAsPlayer();
        String index = arguments.get(1).getOriginalArg();
        ItemStack itemStack = getMyItemByInternalName(index);
        if (itemStack == null) {
            sendMessage(sender, index + " 物品不存在");
            return;
        }
        // The nullable amount is the third entry, present only when typed; setAmount changes the
        // stack generated just above.
        if (arguments.size() >= 3) {
            int amount = arguments.get(2).getAsInt();
            itemStack.setAmount(amount);
        }
        IntensifyGUI.sendItem_direct(player, Collections.singletonList(itemStack));
        // Refreshes the receiving player's attributes, not the sender's, after the item has been
        // handed over.
        AttributeAPI.updateAttribute(player);

    }
}
