package pers.neige.neigeitems.manager;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import standin.ItemFiles;

/** Stand-in for NeigeItems' item manager over plugins/NeigeItems/items/*.yml. */
public final class ItemManager {

    public static final ItemManager INSTANCE = new ItemManager();

    private ItemManager() {
    }

    /** A new stack of the named item, or null when unknown. */
    public ItemStack getItemStack(String id) {
        return ItemFiles.build("NeigeItems", id);
    }

    /** The same for a player; the stand-in's item files hold nothing player-dependent. */
    public ItemStack getItemStack(String id, Player player) {
        return getItemStack(id);
    }
}
