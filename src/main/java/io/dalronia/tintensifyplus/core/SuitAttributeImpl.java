/*
 * Works out armor set bonuses from the four GermPlugin armor slots: it counts equipped pieces per
 * quality and per talent within a quality, and compares those counts with the configured tier
 * thresholds. The attributes of each reached tier go to the player through AttributeAPI under two
 * fixed source IDs. Tooltip lines and the highest counts are cached per player. The event handlers
 * run updatePlayerSuit off the main thread, then refreshPlayerGuiDisplay reads that cache to set
 * two GUI textures and their tooltips, so the update must come first for the display to be
 * current.
 */
package io.dalronia.tintensifyplus.core;

import com.germ.germplugin.api.GermSlotAPI;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiTexture;
import com.germ.germplugin.api.dynamic.gui.GuiManager;
import com.germ.germplugin.api.event.gui.GermGuiOpenedEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotClickEvent;
import com.germ.germplugin.api.safer.SafePlayerLoadEvent;

import io.dalronia.aoitoriproject.thread.AoitoriScheduler;
import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kilim.Task;

import lombok.Data;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.serverct.ersha.api.AttributeAPI;
import org.serverct.ersha.attribute.data.AttributeData;

public class SuitAttributeImpl implements Listener {

    /**
     * Slot identities read by updatePlayerSuit; their order does not matter because the items are
     * gathered into a Set, so two stacks that compare equal count as one piece.
     */
    public static List<String> slots = Arrays.asList("germplugin_armor_boots","germplugin_armor_leggings","germplugin_armor_chestplate","germplugin_armor_helmet");

    @Data
    public static class AttributeCacheWrapper {
        /**
         * After an update it holds the highest piece count of any single quality present, or stays
         * 0 when nothing was equipped.
         */
        int qualityNumbers = 0;
        /**
         * Highest count of one talent within one quality, raised only for talents that have at
         * least one configured tier; stays 0 otherwise.
         */
        int talentNumbers = 0;
        /**
         * Despite the name, this holds the quality tooltip lines built by updatePlayerSuit, not
         * attribute entries.
         */
        List<String> qualityAttributes;
        /**
         * Holds the talent tooltip lines, used as the talent texture's tooltip.
         */
        List<String> talentsAttributes;
    }
    /**
     * Keyed by Player and never cleared in this file. It is written from async and fork-join tasks,
     * so it is a concurrent map.
     */
    public static Map<Player,AttributeCacheWrapper> map = new ConcurrentHashMap<>();

    @EventHandler
    public void whenPlayerJoin(SafePlayerLoadEvent e){
        // Waits 20 ticks (one second at the normal tick rate) and runs asynchronously, so the slot
        // items are read after the load has settled.
        Bukkit.getScheduler().runTaskLaterAsynchronously(TIntensifyPlus.plugin,() -> updatePlayerSuit(e.getPlayer()),20L);
    }

    @EventHandler
    public void whenPlayerOpenInventory(GermGuiOpenedEvent e){

        // All work, including the GUI name check, runs on the fork-join pool rather than the event
        // thread.
        AoitoriScheduler.forkJoinExecute(() -> {
            GermGuiScreen germGuiScreen = e.getGermGuiScreen();
            // Only screens whose name contains "player_inventory" carry the two suit textures that
            // the refresh writes to.
            if(!germGuiScreen.getGuiName().contains("player_inventory")){
                return;
            }
            updatePlayerSuit(e.getPlayer());
            refreshPlayerGuiDisplay(e.getGermGuiScreen(),e.getPlayer());
        });
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only shift-left clicks on an armor piece or shield are handled; every other click leaves
        // the suit as it was.
        if(event.getClick() == ClickType.SHIFT_LEFT){
            ItemStack clickedItem = event.getCurrentItem();
            if(clickedItem != null && isEquipable(clickedItem)){
                PlayerInventory playerInventory = event.getWhoClicked().getInventory();
                Player player = (Player) event.getWhoClicked();

                // 检查快速转移的物品是否为装备栏物品
                EquipmentSlot slot = getEquipmentSlot(clickedItem);
                // isEquipable and getEquipmentSlot list the same types, so null here is a guard
                // that the current lists never reach.
                if(slot == null){
                    return;
                }
                int equipmentSlotIndex = getEquipmentSlotIndex(slot);
                // Reacts only when the matching vanilla slot is empty, which is when a shift-click
                // moves the item into it.
                if (equipmentSlotIndex != -1 && playerInventory.getItem(equipmentSlotIndex) == null) {
                    AoitoriScheduler.forkJoinExecute(() -> {
                        // The open GUI is looked up before the pause, then passed to the refresh.
                        GermGuiScreen openedGui = GuiManager.getOpenedGui(player, "player_inventory");
                        // Pauses 500 ms so the item move has finished before the slots are read.
                        Task.sleep(500);
                        updatePlayerSuit(player);
                        refreshPlayerGuiDisplay(openedGui,player);
                    });

                }
            }
        }
    }

    /**
     * Maps to PlayerInventory raw indices: armor runs from 36 (boots) to 39 (helmet), and off hand
     * is 40, so CHEST gives 38; any other slot gives -1, which the caller rejects.
     */
    private int getEquipmentSlotIndex(EquipmentSlot slot) {
        switch (slot) {
            case HEAD:
                return 39;
            case CHEST:
                return 38;
            case LEGS:
                return 37;
            case FEET:
                return 36;
            case OFF_HAND: //副手
                return 40;
            default:
                return -1; // 无效的槽位
        }
    }

    /**
     * Accepts exactly the types that getEquipmentSlot maps to a non-null slot: the five armor
     * materials in four pieces, plus the shield.
     */
    private boolean isEquipable(ItemStack item) {
        switch (item.getType()) {
            case LEATHER_HELMET:
            case CHAINMAIL_HELMET:
            case IRON_HELMET:
            case GOLD_HELMET:
            case DIAMOND_HELMET:
            case LEATHER_CHESTPLATE:
            case CHAINMAIL_CHESTPLATE:
            case IRON_CHESTPLATE:
            case GOLD_CHESTPLATE:
            case DIAMOND_CHESTPLATE:
            case LEATHER_LEGGINGS:
            case CHAINMAIL_LEGGINGS:
            case IRON_LEGGINGS:
            case GOLD_LEGGINGS:
            case DIAMOND_LEGGINGS:
            case LEATHER_BOOTS:
            case CHAINMAIL_BOOTS:
            case IRON_BOOTS:
            case GOLD_BOOTS:
            case DIAMOND_BOOTS:
            case SHIELD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Armor type to body slot, shield to OFF_HAND, null for anything else.
     */
    private EquipmentSlot getEquipmentSlot(ItemStack item) {
        switch (item.getType()) {
            case LEATHER_HELMET:
            case CHAINMAIL_HELMET:
            case IRON_HELMET:
            case GOLD_HELMET:
            case DIAMOND_HELMET:
                return EquipmentSlot.HEAD;
            case LEATHER_CHESTPLATE:
            case CHAINMAIL_CHESTPLATE:
            case IRON_CHESTPLATE:
            case GOLD_CHESTPLATE:
            case DIAMOND_CHESTPLATE:
                return EquipmentSlot.CHEST;
            case LEATHER_LEGGINGS:
            case CHAINMAIL_LEGGINGS:
            case IRON_LEGGINGS:
            case GOLD_LEGGINGS:
            case DIAMOND_LEGGINGS:
                return EquipmentSlot.LEGS;
            case LEATHER_BOOTS:
            case CHAINMAIL_BOOTS:
            case IRON_BOOTS:
            case GOLD_BOOTS:
            case DIAMOND_BOOTS:
                return EquipmentSlot.FEET;
            case SHIELD:
                return EquipmentSlot.OFF_HAND;
            default:
                return null;
        }
    }


    @EventHandler
    public void whenPlayerSaveSlot(GermGuiSlotClickEvent e){
        // Filtered on the event thread before scheduling, so clicks on slots whose identity lacks
        // "armor" cost nothing.
        if(!e.getSlotIdentity().contains("armor")){
            return;
        }
        AoitoriScheduler.forkJoinExecute(() -> {
            GermGuiScreen germGuiScreen = e.getGermGuiScreen();
            if(!germGuiScreen.getGuiName().contains("player_inventory")){
                return;
            }
            // Same 500 ms pause as the shift-click path, letting the slot change land before the
            // recount.
            Task.sleep(500);
            updatePlayerSuit(e.getPlayer());
            refreshPlayerGuiDisplay(e.getGermGuiScreen(),e.getPlayer());
        });
    }

    /**
     * Recomputes both bonus kinds from scratch, reapplies them to the player and replaces the
     * cache entry, so repeated calls do not stack bonuses.
     */
    public static void updatePlayerSuit(Player player) {
        Set<ItemStack> collect = slots.stream().map(slotIdentity -> GermSlotAPI.getItemStackFromIdentity(player, slotIdentity))
                .collect(Collectors.toSet());

        Map<EquipmentMapper.Quality,Integer> qualities = new HashMap<>();
        Map<EquipmentMapper.Quality,Map<String,Integer>> talents = new HashMap<>();
        for (ItemStack itemStack : collect) {
            // Empty slots, air and items that EquipmentData cannot read add no pieces.
            if(itemStack == null) continue;
            if(itemStack.getType() == Material.AIR) continue;
            EquipmentData equipmentData = EquipmentData.readFromItemStack(itemStack);
            if(equipmentData == null) continue;
            EquipmentMapper.Quality quality = equipmentData.getQuality();

            // Piece count per quality, e.g. two pieces of quality Q give qualities{Q=2}.
            Integer i = qualities.get(quality);
            if(i == null){
                qualities.put(quality,1);
            }else {
                qualities.put(quality,i + 1);
            }

            // Nested count of talents per quality; two Q pieces with talent X and one with Y give
            // talents{Q={X=2, Y=1}}.
            Map<String, Integer> stringIntegerMap = talents.get(quality);
            if(stringIntegerMap != null){
                Integer i1 = stringIntegerMap.get(equipmentData.getTalent());
                stringIntegerMap.put(equipmentData.getTalent(),i1 == null ? 1 : i1 + 1);
            }else {
                stringIntegerMap = new HashMap<>();
                stringIntegerMap.put(equipmentData.getTalent(),1);
                talents.put(quality,stringIntegerMap);
            }
        }

        List<String> talentTip = new ArrayList<>();
        List<String> qualityTip = new ArrayList<>();
        LinkedHashMap<String, String> qualityAttributes = new LinkedHashMap<>();
        LinkedHashMap<String, String> talentAttributes = new LinkedHashMap<>();
        // A fresh wrapper starts both counts at 0, so a player wearing no readable pieces keeps 0
        // and gets the empty-state textures.
        AttributeCacheWrapper attributeCacheWrapper = new AttributeCacheWrapper();

        qualityTip.add("§f装备品质套装加成");
        // Config shape: quality, then piece threshold, then attribute name to value, each level
        // kept in config order.
        LinkedHashMap<EquipmentMapper.Quality, LinkedHashMap<Integer, LinkedHashMap<String, String>>> qualitySuit = ConfigHandler.talentMapper.qualitySuit;
        for (Map.Entry<EquipmentMapper.Quality, Integer> entry : qualities.entrySet()) {
            LinkedHashMap<Integer, LinkedHashMap<String, String>> map = qualitySuit.get(entry.getKey());
            // Every configured tier is listed in the tooltip, reached ones in green and the rest
            // in red, so the player also sees what more pieces would give.
            for (Map.Entry<Integer, LinkedHashMap<String, String>> entry2 : map.entrySet()) {
                if(attributeCacheWrapper.getQualityNumbers() < entry.getValue()){
                    attributeCacheWrapper.setQualityNumbers(entry.getValue());
                }

                // A tier is reached when the count is at least its threshold; with 3 pieces, tiers
                // 2 and 3 apply and tier 4 does not.
                if (entry.getValue() >= entry2.getKey()){
                    qualityTip.add("§甲§乙§丙§a[已生效]" + entry.getKey().mappingName + "(" + entry2.getKey() + "):");
                    LinkedHashMap<String, String> attributeConfig = entry2.getValue();
                    for (Map.Entry<String, String> entry3 : attributeConfig.entrySet()) {
                        // The tooltip shows each value after ItemGenerate.getQualityReplaceToValue
                        // for this quality.
                        qualityTip.add(" - " + entry3.getKey() + ": " + ItemGenerate.getQualityReplaceToValue(entry.getKey(),entry3.getValue()));
                    }
                    // Reached tiers merge in iteration order, so a later tier or quality that
                    // names the same attribute replaces the earlier value.
                    qualityAttributes.putAll(attributeConfig);
                }else {
                    qualityTip.add("§c[未生效]" + entry.getKey().mappingName + "(" + entry2.getKey() + "):");
                    LinkedHashMap<String, String> attributeConfig = entry2.getValue();
                    for (Map.Entry<String, String> entry3 : attributeConfig.entrySet()) {
                        qualityTip.add(" - " + entry3.getKey() + ": " + ItemGenerate.getQualityReplaceToValue(entry.getKey(),entry3.getValue()));
                    }
                }
            }
        }

        talentTip.add("§f装备品质——天赋套装加成");
        // Config shape: quality, then talent, then piece threshold, then attribute name to value.
        LinkedHashMap<EquipmentMapper.Quality, LinkedHashMap<String, LinkedHashMap<Integer, LinkedHashMap<String, String>>>> talentSuit = ConfigHandler.talentMapper.talentSuit;
        for (Map.Entry<EquipmentMapper.Quality, Map<String,Integer>> entry0 : talents.entrySet()) {
            EquipmentMapper.Quality quality = entry0.getKey();
            LinkedHashMap<String, LinkedHashMap<Integer, LinkedHashMap<String, String>>> qualityTalentSuit = talentSuit.get(quality);
            for (Map.Entry<String, Integer> entry2 : entry0.getValue().entrySet()) {
                String playerTalent = entry2.getKey();
                Integer playerAmount = entry2.getValue();
                LinkedHashMap<Integer, LinkedHashMap<String, String>> talentTiers = qualityTalentSuit.get(playerTalent);
                // Talents with no tiers configured for this quality give no tooltip lines and do
                // not raise talentNumbers.
                if(talentTiers == null) continue;
                for (Map.Entry<Integer, LinkedHashMap<String, String>> entry3 : talentTiers.entrySet()) {
                    if(attributeCacheWrapper.getTalentNumbers() < playerAmount){
                        attributeCacheWrapper.setTalentNumbers(playerAmount);
                    }

                    // Same rule as for qualities, measured against the count of this one talent
                    // within this one quality.
                    if(playerAmount >= entry3.getKey()){
                        talentTip.add("§甲§乙§丙§a[已生效]" + quality.mappingName + " " + playerTalent + " (" + entry3.getKey() + "):");
                        LinkedHashMap<String, String> attributeConfig = entry3.getValue();
                        for (Map.Entry<String, String> entry4 : attributeConfig.entrySet()) {
                            talentTip.add(" - " + entry4.getKey() + ": " + ItemGenerate.getQualityReplaceToValue(quality,entry4.getValue()));
                        }
                        talentAttributes.putAll(attributeConfig);
                    }else {
                        talentTip.add("§c[未生效]" + quality.mappingName + " " + playerTalent + " (" + entry3.getKey() + "):");
                        LinkedHashMap<String, String> attributeConfig = entry3.getValue();
                        for (Map.Entry<String, String> entry4 : attributeConfig.entrySet()) {
                            talentTip.add(" - " + entry4.getKey() + ": " + ItemGenerate.getQualityReplaceToValue(quality,entry4.getValue()));
                        }
                    }
                }
            }
        }

        // Each call replaces what the player held under that source ID, so an empty map removes a
        // bonus that no longer applies.
        addAttribute(player,"seabird301_talent_attribute" ,talentAttributes);
        addAttribute(player,"seabird301_quality_attribute" ,qualityAttributes);
        attributeCacheWrapper.setQualityAttributes(qualityTip);
        attributeCacheWrapper.setTalentsAttributes(talentTip);
        // Stored last, so the cache holds only a finished wrapper.
        map.put(player,attributeCacheWrapper);
    }

    private static void refreshPlayerGuiDisplay(GermGuiScreen germGuiScreen, Player player) {
        // A missing entry, such as before any update has run, is filled by computing it now.
        AttributeCacheWrapper attributeCacheWrapper = map.get(player);
        if(attributeCacheWrapper == null) {
            updatePlayerSuit(player);
            attributeCacheWrapper = map.get(player);
        }
        // A count of 0 gives the empty texture; 4 is checked before the general case, so 2 and 3
        // share the middle texture and 4 gets its own.
        GermGuiTexture qualitySuitTexture = germGuiScreen.getGuiPart("套装属性_品质", GermGuiTexture.class);
        // A count of 1 matches no branch and keeps the previous texture path.
        if(attributeCacheWrapper.getQualityNumbers() == 0){
            qualitySuitTexture.setPath("url<->http://assets.example:3005/static/attr/Sprite-0004.png");
        }else if(attributeCacheWrapper.getQualityNumbers() == 4){
            qualitySuitTexture.setPath("url<->http://assets.example:3005/static/attr/Sprite-0002.png");
        }else if(attributeCacheWrapper.getQualityNumbers() >= 2){
            qualitySuitTexture.setPath("url<->http://assets.example:3005/static/attr/Sprite-0003.png");
        }
        // The tooltip is set every time, whichever path was chosen.
        qualitySuitTexture.setTooltip(attributeCacheWrapper.getQualityAttributes());

        // Same count-to-texture rule as above, applied to the talent count.
        GermGuiTexture talentSuitTexture = germGuiScreen.getGuiPart("套装属性_天赋", GermGuiTexture.class);
        if(attributeCacheWrapper.getTalentNumbers() == 0){
            talentSuitTexture.setPath("url<->http://assets.example:3005/static/attr/Sprite-0008.png");
        }else if(attributeCacheWrapper.getTalentNumbers() == 4){
            talentSuitTexture.setPath("url<->http://assets.example:3005/static/attr/Sprite-0006.png");
        }else if(attributeCacheWrapper.getTalentNumbers() >= 2){
            talentSuitTexture.setPath("url<->http://assets.example:3005/static/attr/Sprite-0007.png");
        }
        talentSuitTexture.setTooltip(attributeCacheWrapper.getTalentsAttributes());
    }

    /**
     * Turns each entry into a "name: value" line, e.g. {Attack=10} becomes "Attack: 10", then
     * swaps the source's attributes for these lines.
     */
    public static void addAttribute(Player player, String sourceID, LinkedHashMap<String, String> attributes) {
        List<String> attributeList = new ArrayList<>();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            attributeList.add(entry.getKey() + ": " + entry.getValue());
        }
        AttributeData data = AttributeAPI.getAttrData(player);
        // Whatever the source already holds is removed before the new lines are added, so calls
        // replace rather than accumulate.
        AttributeAPI.takeSourceAttribute(data,sourceID);
        AttributeAPI.addSourceAttribute(data,sourceID, attributeList);
    }

}
