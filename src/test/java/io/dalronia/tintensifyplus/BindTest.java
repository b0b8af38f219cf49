/*
 * Tests the binding rules on a server run from the tests. A periodic scan drops items bound to
 * someone else at a non-op's feet and claims items bound to SHOULD_BIND_KEY for a non-op holder. A
 * player using that marker name is removed. Pickup and click events on another owner's items are
 * cancelled for non-ops only. boundTo binds a diamond through BindFunctionImpl, and owner reads
 * the bind string back from the item's tag.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.tintensifyplus.core.bind.BindFunctionImpl;


import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class BindTest extends ServerTest {

    /** A little more than one scan interval (1000 ms) in ticks. */
    private static final int SCAN = 30;

    private static ItemStack boundTo(String owner) {
        ItemStack stack = new ItemStack(Material.DIAMOND);
        BindFunctionImpl.bind(owner, stack);
        return stack;
    }

    private static String owner(ItemStack stack) {
        // The owner is the string stored under the bind key of the item's tag.
        return stack.getTag().getString("bind");
    }

    @Test
    void scannerDropsAnotherOwnersItemAtANonOpsFeetButAnOpKeepsIt() {
        Player alex = join("BindAlex");
        Player op = join("BindOp");
        // supergive binds to the resolved player's name, however the argument is written.
        run("op BindOp", "ti supergive bindalex 宝石碎片 1");
        alex.getInventory().addItem(boundTo("BindStranger"));
        op.getInventory().addItem(boundTo("BindStranger"));

        // The test waits until some entity in the world carries the stranger's bind, which is the
        // item dropped from Alex's inventory.
        until(() -> alex.getWorld().getEntities().stream()
                .anyMatch(item -> "BindStranger".equals(owner(item.getItemStack()))));
        // Slot 0 holds the supergiven item, so an empty slot 1 shows the stranger's item left the
        // inventory rather than moving.
        assertNull(alex.getInventory().getItem(1));
        // Another full scan interval passes, so the op's inventory has also been scanned before it
        // is checked.
        StandInServer.ticks(SCAN);
        // The supergiven item is bound to the proper-cased player name even though the command
        // wrote it in lower case.
        assertEquals("BindAlex", owner(alex.getInventory().getItem(0)));
        assertEquals("BindStranger", owner(op.getInventory().getItem(0)));
    }

    @Test
    void pendingItemIsClaimedByANonOpOnlyAndTheMarkerNameIsKicked() {
        Player player = join("BindClaim");
        Player op = join("BindWait");
        run("op BindWait");
        player.getInventory().addItem(boundTo(BindFunctionImpl.SHOULD_BIND_KEY));
        op.getInventory().addItem(boundTo(BindFunctionImpl.SHOULD_BIND_KEY));
        // A player whose name equals the marker key joins while both items are pending.
        join(BindFunctionImpl.SHOULD_BIND_KEY);

        until(() -> "BindClaim".equals(owner(player.getInventory().getItem(0))));
        StandInServer.ticks(SCAN);
        // The op's pending item keeps the marker as its owner.
        assertEquals(BindFunctionImpl.SHOULD_BIND_KEY, owner(op.getInventory().getItem(0)));
        // The player with the marker name is no longer online.
        assertNull(Bukkit.getPlayer(BindFunctionImpl.SHOULD_BIND_KEY));
    }

    @Test
    void nonOpCannotPickUpAnotherOwnersItem() {
        Player player = join("BindPick");
        Item foreign = player.getWorld().dropItem(player.getLocation(), boundTo("someone"));
        PlayerPickupItemEvent refused = new PlayerPickupItemEvent(player, foreign);
        Bukkit.getPluginManager().callEvent(refused);
        assertTrue(refused.isCancelled());
        // The refusal also sets the dropped item's pickup delay to 30.
        assertEquals(30, foreign.getPickupDelay());

        Item own = player.getWorld().dropItem(player.getLocation(), boundTo("BindPick"));
        PlayerPickupItemEvent allowed = new PlayerPickupItemEvent(player, own);
        Bukkit.getPluginManager().callEvent(allowed);
        assertFalse(allowed.isCancelled());

        run("op BindPick");
        // After opping, the same foreign item that was refused before may be picked up.
        PlayerPickupItemEvent byOp = new PlayerPickupItemEvent(player, foreign);
        Bukkit.getPluginManager().callEvent(byOp);
        assertFalse(byOp.isCancelled());
    }

    @Test
    void nonOpCannotClickAnotherOwnersItem() {
        Player player = join("BindClick");
        // A PlayerInventory serves as the clicked container, with a foreign item in slot 0 and the
        // player's own item in slot 1.
        PlayerInventory chest = new PlayerInventory();
        chest.setItem(0, boundTo("someone"));
        chest.setItem(1, boundTo("BindClick"));
        InventoryClickEvent refused = new InventoryClickEvent(player, chest, 0, ClickType.LEFT);
        Bukkit.getPluginManager().callEvent(refused);
        assertTrue(refused.isCancelled());

        InventoryClickEvent allowed = new InventoryClickEvent(player, chest, 1, ClickType.LEFT);
        Bukkit.getPluginManager().callEvent(allowed);
        assertFalse(allowed.isCancelled());
    }
}
