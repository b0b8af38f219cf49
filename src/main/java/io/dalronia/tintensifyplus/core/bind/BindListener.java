/*
 * Keeps players who are not operators from picking up or clicking items whose bind tag names
 * someone else, through BindFunctionImpl.scan; scan can also bind a pending item to that player
 * along the way.
 */
package io.dalronia.tintensifyplus.core.bind;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class BindListener implements Listener {

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent e) {
        Player player = e.getPlayer();

        if(player.isOp()){
            return;
        }

        Item entity = e.getItem();
        ItemStack itemStack = entity.getItemStack();

        switch (BindFunctionImpl.scan(player, itemStack)){
            case NON_THIS_PLAYER_ITEM:
                // Blocks a retry for 30 ticks; every other scan result lets the pickup through.
                entity.setPickupDelay(30);
                e.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();

        if (player.isOp()) {
            return;
        }

        // An empty slot gives null, which scan reports as AIR, so the click passes.
        ItemStack itemStack = e.getCurrentItem();

        switch (BindFunctionImpl.scan(player, itemStack)){
            case NON_THIS_PLAYER_ITEM: e.setCancelled(true);
        }

    }


}
