/*
 * Implements supergive, which gives a player an item looked up across this plugin's generators,
 * MythicMobs and NeigeItems, optionally bound to that player and with a chosen stack size. The
 * lookup chain lives in two public static getAllItem overloads, one taking a player and one
 * without.
 */
package io.dalronia.tintensifyplus.commands.sub;

import io.dalronia.aoitoriproject.command.NotArgument;
import io.dalronia.aoitoriproject.command.ParameterSpecification;
import io.dalronia.aoitoriproject.command.ParameterSpecifications;
import io.dalronia.aoitoriproject.command.SubArgument;
import io.dalronia.aoitoriproject.command.SubCommand;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.bind.BindFunctionImpl;
import io.dalronia.tintensifyplus.gui.IntensifyGUI;
import io.lumine.xikage.mythicmobs.MythicMobs;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pers.neige.neigeitems.manager.ItemManager;

@SubArgument(argument = "supergive")
public class SubCommandAllGive extends SubCommand {

    /**
     * Tries each source in order and returns the first non-null stack: ItemGenerate by index, then
     * MythicMobs' item manager, then NeigeItems with the player passed along. The last result is
     * returned as is, so null means no source knew the index.
     */
    public static ItemStack getAllItem(Player player, String index) {
        ItemStack itemStack = ItemGenerate.generateItemStackByIndex(index);
        if (itemStack != null){
            return itemStack;
        }
        itemStack = MythicMobs.inst().getItemManager().getItemStack(index);
        if (itemStack != null) {
            return itemStack;
        }
        return ItemManager.INSTANCE.getItemStack(index, player);
    }
    /**
     * Same chain as above, except that the final NeigeItems lookup uses the overload without a
     * player.
     */
    public static ItemStack getAllItem(String index) {
        ItemStack itemStack = ItemGenerate.generateItemStackByIndex(index);
        if (itemStack != null){
            return itemStack;
        }
        itemStack = MythicMobs.inst().getItemManager().getItemStack(index);
        if (itemStack != null) {
            return itemStack;
        }
        return ItemManager.INSTANCE.getItemStack(index);
    }

    @NotArgument(
            help = "给予玩家物品，可以是任意插件的物品库，0不绑定，1绑定"
    )
    @ParameterSpecifications({
                    @ParameterSpecification(index = 0,tip = "player",type = ParameterSpecification.Type.Player),
                    @ParameterSpecification(index = 1,tip = "index",type = ParameterSpecification.Type.Text),
                    @ParameterSpecification(index = 2,tip = "bind",type = ParameterSpecification.Type.Int),
                    @ParameterSpecification(index = 3,tip = "amount",type = ParameterSpecification.Type.Int,nullable = true)
    })
    public void execute_supergive(CommandSender sender, List<ArgumentHelper> arguments) {
        String index = arguments.get(1).getOriginalArg();
        Player player = arguments.get(0).getAsPlayer();
        ItemStack itemStack = getAllItem(player,index);
        if (itemStack == null){
            sendMessage(sender,index + " 物品不存在");
            return;
        }
        // Only the value 1 binds; 0 or any other number gives the item unbound. Binding uses the
        // player's name and happens before the amount is changed.
        if (arguments.get(2).getAsInt() == 1) {
            BindFunctionImpl.bind(player.getName(), itemStack);
        }
        // The amount parameter is nullable, so a fourth entry exists only when it was typed;
        // otherwise the stack keeps its generated amount.
        if (arguments.size() >= 4 ){
            int amount = arguments.get(3).getAsInt();
            itemStack.setAmount(amount);
        }
        IntensifyGUI.sendItem_direct(player, Collections.singletonList(itemStack));
    }
}
