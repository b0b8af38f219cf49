package git.tsunami047.tsoulbound.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for TSoulbound's item helper: soulbinds an item to a player by its "soulbound" NBT string
 * (its own mark, apart from the "bind" owner that TIntensifyPlus's binding writes and scans).
 */
public final class ItemUtil {

    private ItemUtil() {
    }

    /** Writes the owner's name under "soulbound" in the item's own compound; a null item is ignored. */
    public static void bind(Player player, ItemStack item) {
        if (item != null) {
            item.getTag().setString("soulbound", player.getName());
        }
    }
}
