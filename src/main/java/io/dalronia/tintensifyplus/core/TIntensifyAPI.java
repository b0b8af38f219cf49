/*
 * Static entry point that lets other code obtain items through the give and all-give subcommands'
 * lookups, and can bind an all-give item to a player name.
 */
package io.dalronia.tintensifyplus.core;

import io.dalronia.tintensifyplus.commands.sub.SubCommandAllGive;
import io.dalronia.tintensifyplus.commands.sub.SubCommandGive;
import io.dalronia.tintensifyplus.core.bind.BindFunctionImpl;

import org.bukkit.inventory.ItemStack;

public class TIntensifyAPI {
    public static ItemStack getMyItemByInternalName(String internalName)
    {
        return SubCommandGive.getMyItemByInternalName(internalName);
    }

    /**
     * With bind true, the item is bound to playerName after creation; with bind false this matches
     * the one-argument overload.
     */
    public static ItemStack getAllItem(String playerName, String internalName,boolean bind)
    {
        ItemStack item = SubCommandAllGive.getAllItem(internalName);
        if(bind){
            BindFunctionImpl.bind(playerName,item);
        }
        return item;
    }

    public static ItemStack getAllItem(String internalName)
    {
        return SubCommandAllGive.getAllItem(internalName);
    }
}
