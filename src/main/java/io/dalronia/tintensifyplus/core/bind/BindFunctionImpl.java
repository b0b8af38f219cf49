package io.dalronia.tintensifyplus.core.bind;

import de.tr7zw.nbtapi.NBT;

import io.dalronia.aoitoriproject.thread.AoitoriScheduler;
import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.config.ConfigHandler;

import java.util.concurrent.atomic.AtomicReference;

import kilim.Task;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class BindFunctionImpl {

    // Owner value marking an item that is still waiting to be bound
    public final static String SHOULD_BIND_KEY = "获取绑定";



    public enum BindType{
        NON_BIND_ITEM,
        NON_THIS_PLAYER_ITEM,
        HAS_BEED_BIND,
        JUST_BIND,
        AIR;
    }

    public static void start() {
        AoitoriScheduler.singleExecute("bind",() -> {
            while (true) {
                try {
                    long executeStartTime = System.currentTimeMillis();

                    // The pass reads and changes inventories and item tags, so it runs on the main
                    // server thread.
                    Bukkit.getScheduler().runTask(TIntensifyPlus.plugin, () -> {
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            // A player whose name equals the pending-bind marker could otherwise own
                            // every item still waiting to be bound, so such names are kicked.
                            if (player.getName().equals(SHOULD_BIND_KEY)) {
                                player.kickPlayer("名字非法");
                                continue;
                            }

                            PlayerInventory inventory = player.getInventory();
                            ItemStack[] contents = inventory.getContents();
                            // The loop index is the inventory slot, so setItem(i, null) clears exactly
                            // the slot that was scanned.
                            for (int i = 0; i < contents.length; i++) {
                                ItemStack itemStack = contents[i];
                                switch (scan(player,itemStack)){
                                    case NON_THIS_PLAYER_ITEM:
                                        if(!player.isOp()){
                                            inventory.setItem(i,null);
                                            player.getWorld().dropItem(player.getLocation(),itemStack);
                                        }
                                        break;
                                    case JUST_BIND:
                                    case NON_BIND_ITEM:
                                    case HAS_BEED_BIND:
                                    case AIR:
                                        break;
                                }
                            }
                        }
                    });

                    long executeEndTime = System.currentTimeMillis();
                    long executeConsumeTime = executeEndTime - executeStartTime;
                    // Sleeps only for what is left of the interval after handing the pass to the
                    // main thread: with a 1000 ms interval and 300 ms spent here, it sleeps 700 ms.
                    if (executeConsumeTime < ConfigHandler.bindScanInterval) {
                        Task.sleep(ConfigHandler.bindScanInterval - executeConsumeTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the "bind" tag on the item itself; for a player who is not an operator it can also
     * write to that tag, binding a pending item to them.
     */
    public static BindType scan(Player player, ItemStack itemStack){
        String name = player.getName();
        if (itemStack == null || itemStack.getItemMeta() == null) {
            return BindType.AIR;
        }else{
            AtomicReference<BindType> atomicReference = new AtomicReference<>();
            NBT.modify(itemStack, nbtTagCompound -> {
                String owner = nbtTagCompound.getString("bind");
                if (owner == null || owner.isEmpty()) {
                    atomicReference.set(BindType.NON_BIND_ITEM);
                }else{
                    if(owner.equals(name)){
                        atomicReference.set(BindType.HAS_BEED_BIND);
                    }else if(owner.equals(SHOULD_BIND_KEY)){
                        // Any player but an operator claims a pending item here; for an operator it
                        // counts as unbound and stays pending.
                        if(!player.isOp()){
                            nbtTagCompound.setString("bind",name);
                            atomicReference.set(BindType.JUST_BIND);
                        }else{
                            atomicReference.set(BindType.NON_BIND_ITEM);
                        }
                    }else{
                        atomicReference.set(BindType.NON_THIS_PLAYER_ITEM);
                    }
                }
            });
            // Every path through the lambda sets a value, so this never returns null when the item
            // has meta.
            return atomicReference.get();
        }
    }

    /**
     * Returns false and writes nothing when there is no item or no meta; otherwise it overwrites
     * any existing owner.
     */
    public static boolean bind(String bindName,ItemStack itemStack){
        if (itemStack == null || itemStack.getItemMeta() == null) {
            return false;
        }else{
            NBT.modify(itemStack, nbtTagCompound -> {
                nbtTagCompound.setString("bind",bindName);
            });
            return true;
        }
    }

}
