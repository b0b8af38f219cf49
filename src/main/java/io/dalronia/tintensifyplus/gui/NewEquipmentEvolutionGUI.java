/*
 * Runs an equipment-evolution screen. When an item sits in the weapon slot, refresh builds one
 * card for each evolution configured for that item, and each card shows the item it would become.
 * Clicking a card opens a child screen that lists the material, gold, scroll, gather-star and
 * level conditions. Its confirm button calls executeEquipmentEvolution, which re-reads the slot
 * and checks each condition in turn. If all pass, it takes gold and material and puts the rebuilt,
 * bound item back in the same slot. The two listeners hand the slotted item back when the screen
 * closes and cancel weapon-slot placements of items that fail isMyEquipment.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.DynamicBase;
import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiCanvas;
import com.germ.germplugin.api.dynamic.gui.GermGuiLabel;
import com.germ.germplugin.api.dynamic.gui.GermGuiPart;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiScroll;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.event.gui.GermGuiClosedEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotPreClickEvent;

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tplayerlevel.core.PlayerLevelManager;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.aoitoriwarehouse.AoitoriWarehouse;
import io.dalronia.aoitoriwarehouse.AoitoriWarehouseAPI;
import io.dalronia.tintensifyplus.commands.sub.SubCommandAllGive;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * One instance does two jobs: it supplies the screen's layout and refresh logic, and it handles
 * the close and pre-click events for that screen.
 */
public class NewEquipmentEvolutionGUI extends IntensifyGUI implements Listener {

    public NewEquipmentEvolutionGUI() {
        super("装备进化");
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        return ConfigHandler.guiYamls.get("进化界面");
    }

    @Override
    public void refresh(GermGuiScreen germGuiScreen) {
        // A fresh screen built from the same layout serves only as a template source: its "结果1"
        // card is cloned once per evolution, because the live scroll group is emptied below.
        GermGuiScreen copyScreen = GermGuiScreen.getGermGuiScreen("装备进化",getYamlConfiguration());

        GermGuiScroll copyResult = copyScreen.getGuiPart("结果滑动组",GermGuiScroll.class);
        GermGuiScroll result = germGuiScreen.getGuiPart("结果滑动组",GermGuiScroll.class);
        GermGuiSlot slot = germGuiScreen.getGuiPart("武器槽位",GermGuiSlot.class);

        ItemStack itemStack = slot.getItemStack();
        // Cards from the last refresh are removed first so they do not pile up after the slot
        // changes or an evolution finishes.
        for (GermGuiPart<? extends DynamicBase> guiPart : result.getGuiParts()){
            result.removeGuiPart(guiPart);
        }

        if(itemStack.getType() == Material.AIR) return;

        EquipmentData equipmentData = EquipmentData.readFromItemStack(itemStack);
        LinkedHashMap<String, EquipmentMapper.Item.Evolution> evolutions = equipmentData.getEquipmentMapper().getItem().getEvolutions();


        for (Map.Entry<String, EquipmentMapper.Item.Evolution> entry : evolutions.entrySet()){

            String key = entry.getKey();

            // The texture is looked up by the exact evolution key first, then by the first mapping
            // key, in the map's iteration order, that the evolution key contains. For example, key
            // "fire_2" would match mapping key "fire". An evolution with no match is logged and
            // gets no card.
            String path  = ConfigHandler.evolutionTextureMapping.get(key);

            if (path == null) {
                for (String s : ConfigHandler.evolutionTextureMapping.keySet()) {
                    if (key.contains(s)) {
                        path = ConfigHandler.evolutionTextureMapping.get(s);
                        break;
                    }
                }
                if (path == null){
                    System.out.println("不存在贴图路径映射： " + key);
                    continue;
                }
            }

            // The clone needs a new index name, otherwise every card would carry the template's
            // name.
            String indexName = "tip"+new Random().nextInt(100000);

            GermGuiCanvas canvas = copyResult.getGuiPart("结果1",GermGuiCanvas.class).clone();
            canvas.setEnable(true);
            canvas.setIndexName(indexName);

            GermGuiButton button = canvas.getGuiPart("底图",GermGuiButton.class);
            button.setDefaultPath(path);

            GermGuiSlot partSlot = canvas.getGuiPart("槽位",GermGuiSlot.class);
            partSlot.setIdentity("tip"+new Random().nextInt(100000));
            EquipmentMapper.Item.Evolution evolution = entry.getValue();
            // If the evolution names a required equipment, its quality placeholder is filled with
            // the slotted item's quality, and the card is skipped unless the slotted item is that
            // equipment at that quality.
            if(evolution.getRequiredEquipment() != null){
                String requiredEquipment = ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolution.getRequiredEquipment());
                ItemGenerate.ItemWrapper itemWrapper = ItemGenerate.getItemWrapper(requiredEquipment);
                EquipmentMapper.Quality quality = itemWrapper.getQuality();
                if(!equipmentData.isEqualEquipment(itemWrapper.getConfigIndex(),quality)) continue;
            }

            String getEquipment = ItemGenerate.replaceQualityVariable(equipmentData.quality, evolution.getGetEquipment());
            // The preview is built on a clone, so the equipmentData captured by the callbacks
            // below keeps the slotted item's own index and quality.
            EquipmentData clone = equipmentData.clone();

            ItemGenerate.ItemWrapper itemWrapper = ItemGenerate.getItemWrapper(getEquipment);
            clone.setConfigIndex(itemWrapper.getConfigIndex());
            clone.setQuality(itemWrapper.getQuality());

            ItemStack productItemStack = clone.toEquipment();

            partSlot.setItemStack(productItemStack);
            // The slot and the background button open the same child screen. Both lambdas capture
            // the item and data as they were at refresh time, which is why the confirm step reads
            // the slot again.
            partSlot.registerCallbackHandler((p,e)-> openSubGui(germGuiScreen, p, itemStack, productItemStack, evolution, equipmentData, slot), GermGuiScreen.ClickType.LEFT_CLICK);
            button.registerCallbackHandler((p,e)-> openSubGui(germGuiScreen, p, itemStack, productItemStack, evolution, equipmentData, slot), GermGuiScreen.ClickType.LEFT_CLICK);
            result.addGuiPart(canvas);
        }
    }

    private void openSubGui(GermGuiScreen germGuiScreen, Player p, ItemStack itemStack, ItemStack productSlotItem, EquipmentMapper.Item.Evolution evolution, EquipmentData equipmentData, GermGuiSlot slot) {
        YamlConfiguration evolutionSubGuiConfig = ConfigHandler.guiYamls.get("进化界面子界面");
        GermGuiScreen subGui = GermGuiScreen.getGermGuiScreen("进化界面子界面",evolutionSubGuiConfig);
        GermGuiSlot weaponSlot = subGui.getGuiPart("武器槽位", GermGuiSlot.class);
        weaponSlot.setIdentity("tip"+new Random().nextInt(100000));
        weaponSlot.setItemStack(itemStack);

        GermGuiSlot productSlot = subGui.getGuiPart("产物槽位", GermGuiSlot.class);
        productSlot.setItemStack(productSlotItem);
        productSlot.setIdentity("tip"+new Random().nextInt(100000));

        // The material requirement holds an item name and a count joined by "<->". For example,
        // "stone<->3" gives item "stone" (its quality placeholder filled) and a count of 3, which
        // is parsed only on confirm.
        String[] requirementSplit = evolution.getMaterialRequirement().split("<->");
        ItemStack requiredItem = SubCommandAllGive.getAllItem(p, ItemGenerate.replaceQualityVariable(equipmentData.quality, requirementSplit[0]));
        GermGuiSlot requiredSlot = subGui.getGuiPart("进化石槽位", GermGuiSlot.class);
        requiredSlot.setItemStack(requiredItem);
        requiredSlot.setIdentity("tip"+new Random().nextInt(100000));

        GermGuiButton confirmButton = subGui.getGuiPart("确认按钮", GermGuiButton.class);

        // Gold, scroll, gather-star and level values are per-quality config strings that are
        // resolved and then parsed. The level limit comes from the target equipment's config, not
        // from the current item's.
        double costMoney = Double.parseDouble(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getConsumeMoney()));

        int scrollCondition = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getScrollRequirement()));
        int gatherStarCondition = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getGatherStarRequirement()));
        EquipmentMapper equipmentMapper = EquipmentData.getEquipmentMapper(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolution.getGetEquipment()));
        int itemLevelLimit = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), equipmentMapper.getItem().getLevelLimit()));

        GermGuiLabel germGuiLabel = subGui.getGuiPart("需求内容", GermGuiLabel.class);
        // Each condition is shown as "> n - 1". A scroll requirement of 3 reads "> 2", which
        // matches the "size < 3 fails" check on confirm.
        germGuiLabel.setTexts(Arrays.asList("需要金币: "+ValueFormat.formatDouble(costMoney),
                String.format("进化条件: 卷轴数 > %d 聚星数 > %d 人物等级 > %d", scrollCondition - 1, gatherStarCondition - 1, itemLevelLimit - 1)));

        // The confirm handler captures the values computed here. The child screen opens on top of
        // the main screen, which stays open so it can be refreshed afterwards.
        confirmButton.registerCallbackHandler((pp,e)-> executeEquipmentEvolution(germGuiScreen, subGui, p, evolution, equipmentData, slot, requiredItem, requirementSplit, scrollCondition, gatherStarCondition, itemLevelLimit, costMoney, equipmentMapper),GermGuiScreen.ClickType.LEFT_CLICK);
        subGui.openChildGui(p);
    }

    private void executeEquipmentEvolution(GermGuiScreen germGuiScreen, GermGuiScreen subGui, Player p, EquipmentMapper.Item.Evolution evolution, EquipmentData equipmentData,
                                           GermGuiSlot slot, ItemStack requiredItem, String[] requirementSplit, int scrollCondition, int gatherStarCondition,
                                           int itemLevelLimit, double costMoney, EquipmentMapper equipmentMapper) {
        // The slot is read again because the player may have swapped or removed the item since the
        // card was built.
        ItemStack itemStack = slot.getItemStack();
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            MessageGUI.openMessageGUI(p, "请放入装备");
            return;
        }

        EquipmentData tempData = EquipmentData.readFromItemStack(itemStack);

        // The item must be equipment of the quality and type the sub-screen was built from; the
        // checks and the evolved item then go by that item's own data.
        if(tempData == null || !tempData.equalQualityAndType(equipmentData)){
            MessageGUI.openMessageGUI(p, "您的装备与需求装备不一致");
            return;
        }
        equipmentData = tempData;

        //材料是否足够
        AoitoriWarehouseAPI.RequirementItem requirementItem = AoitoriWarehouse.aoitoriWarehouseAPI.getRequirementItem(p);
        // The needed count from the second half of the split is registered against the player's
        // warehouse. It is only checked at this point; nothing is taken until every later check
        // passes.
        requirementItem.addItemStack(requiredItem, Integer.parseInt(requirementSplit[1]));
        AoitoriWarehouseAPI.RequirementItem.ErgodicResult sufficient = requirementItem.isSufficient();
        if(!sufficient.isEnough()) {
            MessageGUI.openMessageGUI(p, "您没有此的进化石");
            return;
        }

        // The target's internal name uses the quality of the item now in the slot, and that same
        // name later supplies the new quality.
        String equipmentInternalName = ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolution.getGetEquipment());
        // Scroll and gather-star counts are checked against the item now in the slot.
        if(equipmentData.scrolls.size() < scrollCondition) {
            MessageGUI.openMessageGUI(p, String.format("装备的卷轴数量不满足： %d < %d",equipmentData.scrolls.size() , scrollCondition));
            return;
        }
        if(equipmentData.gatherStar < gatherStarCondition) {
            MessageGUI.openMessageGUI(p, String.format("装备的聚星等级不满足： %d < %d",equipmentData.gatherStar , gatherStarCondition));
            return;
        }

        // The player's level is taken from the total-experience record kept under the player's
        // name.
        int playerLevel = PlayerLevelManager.getPlayerTotalExp(p.getName()).level;
        if(playerLevel < itemLevelLimit) {
            MessageGUI.openMessageGUI(p, String.format("人物等级不满足： %d < %d",playerLevel , itemLevelLimit));
            return;
        }

        // This is the last check. Every early return above leaves gold and material untouched;
        // from here on the child screen closes, gold is withdrawn, the material is taken and the
        // player's evolution count goes up.
        if(!TEconomyAPI.hasPlayerMoney(p.getName(), costMoney)){
            MessageGUI.openMessageGUI(p, "您的金币不足");
            return;
        }
        subGui.close();
        TEconomyAPI.withdrawPlayerMoney(p.getName(), costMoney);
        requirementItem.takeItemStack();

        DatabaseClient.getPlayerIntensifyData(p.getName()).addJinHua();

        try {
            // The slot is flagged invalid while its item is swapped, and the finally block clears
            // the flag even if building the new item throws.
            slot.setInvalid(true);

            // The slotted item's data is changed in place to the target index and quality and
            // then turned into the new, bound item.
            equipmentData.setConfigIndex(equipmentMapper.index);
            // The slotted item's data is switched to the target's index and quality, so its other
            // data goes into the evolved item.
            equipmentData.setQuality(EquipmentData.getQuality(equipmentInternalName));
            // The slot is emptied before the new item is built and bound, then refilled with the
            // bound result.
            slot.setItemStack(null);

            ItemStack equipment = equipmentData.toEquipment();
            ItemUtil.bind(p, equipment);

            slot.setItemStack(equipment);

            // Refreshing rebuilds the cards for the evolved item, because its evolutions differ
            // from the old item's.
            this.asyncRefresh(germGuiScreen);
            MessageGUI.performMessage(p, "&a装备进化成功！");
        }finally {
            slot.setInvalid(false);
        }
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e){
        // Close events from any other screen are ignored by comparing screen names.
        if(!e.getGermGuiScreen().getGuiName().equals(super.guiName)) return;
        Player p = e.getPlayer();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        GermGuiSlot weaponSlot = germGuiScreen.getGuiPart("武器槽位",GermGuiSlot.class);
        // Whatever is in the weapon slot goes back to the player, and the slot is then cleared so
        // the screen no longer holds it.
        super.sendItem(p, Collections.singletonList(weaponSlot.getItemStack()));

        weaponSlot.setItemStack(null);
    }

    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e){
        if(!e.getGermGuiScreen().getGuiName().equals(super.guiName)) return;

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        ItemStack itemStack = e.getCursor();
        // An empty cursor means nothing is being placed, so no check is made and the screen is
        // simply updated.
        if(isAir(itemStack)){
            super.updateGui(e.getGermGuiScreen());
            return;
        }
        try {
            // Only the weapon slot is checked; clicks on any other slot identity reach no case and
            // go ahead.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)){
                case "武器槽位":{
                    // An item that fails isMyEquipment is kept out by cancelling the click. An
                    // accepted item triggers a screen update so the cards can follow the new item.
                    if(!isMyEquipment(itemStack)){
                        e.setCancelled(true);
                    }else{
                        super.updateGui(e.getGermGuiScreen());
                    }
                    break;
                }

            }
        }catch (Exception exception){
            // Any exception during the check also cancels the click, so an item that could not be
            // checked is not placed.
            exception.printStackTrace();
            e.setCancelled(true);
        }
    }
}
