package io.lumine.xikage.mythicmobs;

import org.bukkit.inventory.ItemStack;
import standin.ItemFiles;

/** Stand-in for the MythicMobs plug-in: its item manager over plugins/MythicMobs/items/*.yml. */
public final class MythicMobs {

    private static final MythicMobs INSTANCE = new MythicMobs();

    private final ItemManager itemManager = new ItemManager();

    private MythicMobs() {
    }

    public static MythicMobs inst() {
        return INSTANCE;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    /** Builds MythicMobs items by internal name. */
    public static final class ItemManager {

        /** A new stack of the named item, or null when unknown. */
        public ItemStack getItemStack(String name) {
            return ItemFiles.build("MythicMobs", name);
        }
    }
}
