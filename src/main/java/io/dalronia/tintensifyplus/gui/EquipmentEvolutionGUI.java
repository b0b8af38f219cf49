/*
 * Runs an equipment evolution screen in which slot 1 holds the equipment, slot 2 holds an
 * evolution stone and slot 3 receives the evolved result. The pre-click handler controls what may
 * be placed in each slot, and refresh updates the requirement label from slots 1 and 2. The button
 * handler matches the stone against the equipment's configured evolutions in the same way as
 * refresh. It then checks the scroll count, gather-star level, player level and money, and only
 * after that charges the player and writes the new item into slot 3. When this screen closes, all
 * three slots are returned to the player and cleared.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiLabel;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.event.gui.GermGuiButtonEvent;
import com.germ.germplugin.api.event.gui.GermGuiClosedEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotClickEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotPreClickEvent;
import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tplayerlevel.core.PlayerLevelManager;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.core.itemdata.EvolutionData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

@Deprecated
public class EquipmentEvolutionGUI extends IntensifyGUI implements Listener {

    public EquipmentEvolutionGUI() {
        super("装备进化");
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        return ConfigHandler.equipmentEvolution;
    }

    /**
     * Unlike the other handlers, this one does not compare the screen name, so a slot click on any
     * Germ screen reaches updateGui.
     */
    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e) {
        updateGui(e.getGermGuiScreen());
    }

    /**
     * Rebuilds the requirement label from slots 1 and 2. If either slot gives no readable data, it
     * shows zero cost and no requirement. Otherwise the first configured evolution whose stone
     * matches sets the label. If no evolution matches, the label keeps its previous text.
     */
    @Override
    public void refresh(GermGuiScreen germGuiScreen) {
        GermGuiSlot guiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot guiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);

        ItemStack equipmentItem = guiSlot1.getItemStack();
        EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);
        GermGuiLabel requirementLabel = germGuiScreen.getGuiPart("需求内容", GermGuiLabel.class);
        ItemStack evolutionItem = guiSlot2.getItemStack();
        EvolutionData evolutionData = EvolutionData.readFromItemStack(evolutionItem);
        if (equipmentData == null || evolutionData == null) {
            requirementLabel.setTexts(Arrays.asList("需要金币: " + 0, "无要求"));
            return;
        }

        LinkedHashMap<String, EquipmentMapper.Item.Evolution> evolutions = equipmentData.getEquipmentMapper().getItem().getEvolutions();

        for (Map.Entry<String, EquipmentMapper.Item.Evolution> entry : evolutions.entrySet()) {
            EquipmentMapper.Item.Evolution evolution = entry.getValue();
            // As on confirm, only the part before "<->" names the stone.
            String requiredItem = ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolution.getMaterialRequirement()).split("<->")[0];
            String evolutionInternalName = ItemGenerate.replaceQualityVariable(evolutionData.getQuality(), evolutionData.getEvolutionMapper().getInternalName());

            if (requiredItem.equals(evolutionInternalName)) {
                // Each config string is resolved for the equipment's current quality and then
                // parsed, so a resolved value that is not numeric throws NumberFormatException
                // here.
                double costMoney = Double.parseDouble(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getConsumeMoney()));
                int scrollCondition = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getScrollRequirement()));
                int gatherStarCondition = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getGatherStarRequirement()));
                EquipmentMapper equipmentMapper = EquipmentData.getEquipmentMapper(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolution.getGetEquipment()));
                // The level limit comes from the mapper of the target equipment, not from the
                // equipment in slot 1.
                int itemLevelLimit = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), equipmentMapper.getItem().getLevelLimit()));

                // For integers, showing "> n-1" means the same as "at least n", which matches the
                // "<" checks on confirm. For example, a scroll requirement of 3 is shown as "> 2".
                // Confirm rejects 2 scrolls and accepts 3.
                requirementLabel.setTexts(Arrays.asList("需要金币: " + ValueFormat.formatDouble(costMoney), String.format("进化条件: 卷轴数 > %d 聚星数 > %d 人物等级 > %d", scrollCondition - 1, gatherStarCondition - 1, itemLevelLimit - 1)));
                return;
            }
        }
    }

    /**
     * Returns true only when the item's NBT has a "type" key whose string is "evolution". The
     * pre-click handler uses this to decide what may enter slot 2.
     */
    public boolean isEvolutionStone(ItemStack itemStack) {
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(itemStack);
        if (!compound.hasKey("type")) {
            return false;
        }

        return compound.getString("type").equals("evolution");
    }

    /**
     * Only this screen's closes are handled. Each slot's stack is handed back to the player first,
     * and the slots are then emptied so the same stacks cannot be handed out a second time.
     */
    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(guiName)) {
            return;
        }

        Player player = e.getPlayer();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();
        GermGuiSlot guiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot guiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        GermGuiSlot guiSlot3 = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);

        sendItem(player, Collections.singletonList(guiSlot1.getItemStack()));
        sendItem(player, Collections.singletonList(guiSlot2.getItemStack()));
        sendItem(player, Collections.singletonList(guiSlot3.getItemStack()));

        guiSlot1.setItemStack(null);
        guiSlot2.setItemStack(null);
        guiSlot3.setItemStack(null);
    }

    /**
     * Runs before a cursor item is dropped into a slot and cancels drops of the wrong kind. An
     * empty cursor is never blocked, so players can always take items out.
     */
    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(guiName)) {
            return;
        }

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        ItemStack itemStack = e.getCursor();
        if (isAir(itemStack)) {
            return;
        }

        try {
            // The identity is lower-cased with the English locale, so a difference in case in the
            // ASCII part still matches. Slots not listed here are left uncancelled.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)) {
                case "装备rpg_slot_1": {
                    if (!isMyEquipment(itemStack)) {
                        e.setCancelled(true);
                    }
                    break;
                }
                case "装备rpg_slot_2": {
                    if (!isEvolutionStone(itemStack)) {
                        e.setCancelled(true);
                    }
                    break;
                }
                // The result slot never accepts a placed item. Items can only be taken out of it.
                case "装备rpg_slot_3": {
                    e.setCancelled(true);
                    break;
                }
            }
        } catch (Exception exception) {
            // Any failure while checking the item, such as an unreadable compound, cancels the
            // drop rather than letting it through.
            exception.printStackTrace();
            e.setCancelled(true);
        }

    }


    /**
     * Only a left click on the confirm button of this screen goes further. The three guards are
     * cheap checks on the event, done before any slot is read.
     */
    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e) {
        if (e.getEventType() != GermGuiButton.EventType.LEFT_CLICK) {
            return;
        }
        if (!e.getGermGuiButton().getIndexName().equals("按钮rpg_button_click")) {
            return;
        }
        if (!e.getGermGuiScreen().getGuiName().equals(guiName)) {
            return;
        }
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();
        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot evolutionSlot = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        GermGuiSlot evolutionedSlot = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);

        Player player = e.getPlayer();
        ItemStack equipmentItem = equipmentSlot.getItemStack();
        EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);
        if (equipmentData == null) {
            MessageGUI.openMessageGUI(player, "请放入需要进化的装备");
            return;
        }

        ItemStack resultItem = evolutionedSlot.getItemStack();
        // A finished result must be collected first, because a successful run writes the new
        // equipment into slot 3 with setItemStack.
        if (resultItem != null && resultItem.getType() != Material.AIR) {
            MessageGUI.openMessageGUI(player, "请拿走进化完毕的装备");
            return;
        }

        // Slot 1 is later cleared as a whole and replaced by the single rebuilt item, so evolving
        // a stack of more than one item is refused.
        if (equipmentItem.getAmount() > 1) {
            MessageGUI.openMessageGUI(player, "禁止堆叠强化！");
            return;
        }

        ItemStack evolutionItem = evolutionSlot.getItemStack();
        EvolutionData evolutionData = EvolutionData.readFromItemStack(evolutionItem);
        if (evolutionData == null) {
            MessageGUI.openMessageGUI(player, "请放入进化石");
            return;
        }

        // This is the same match as in refresh. Entries are visited in the LinkedHashMap's
        // insertion order, and the first one whose stone name equals this stone's quality-resolved
        // internal name is chosen.
        EquipmentMapper.Item.Evolution evolution = null;
        String evolutionInternalName = ItemGenerate.replaceQualityVariable(evolutionData.getQuality(), evolutionData.getEvolutionMapper().getInternalName());
        LinkedHashMap<String, EquipmentMapper.Item.Evolution> evolutions = equipmentData.getEquipmentMapper().getItem().getEvolutions();
        for (Map.Entry<String, EquipmentMapper.Item.Evolution> entry : evolutions.entrySet()) {
            EquipmentMapper.Item.Evolution evolutionTemp = entry.getValue();
            String requiredItem = ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolutionTemp.getMaterialRequirement()).split("<->")[0];
            if (requiredItem.equals(evolutionInternalName)) {
                evolution = evolutionTemp;
                break;
            }
        }
        if(evolution == null) {
            MessageGUI.openMessageGUI(player, "您的进化石头无法用于此装备");
            return;
        }

        double costMoney = Double.parseDouble(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getConsumeMoney()));
        int scrollCondition = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getScrollRequirement()));
        int gatherStarCondition = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), evolution.getGatherStarRequirement()));
        // The target equipment's internal name is resolved with the old quality. It is used to
        // find the target mapper and, below, to read the new quality.
        String equipmentInternalName = ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), evolution.getGetEquipment());

        EquipmentMapper equipmentMapper = EquipmentData.getEquipmentMapper(equipmentInternalName);
        int itemLevelLimit = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), equipmentMapper.getItem().getLevelLimit()));

        // Each requirement is an "at least" check. The first requirement that fails stops the run
        // with a message showing the actual and required values.
        if(equipmentData.scrolls.size() < scrollCondition) {
            MessageGUI.openMessageGUI(player, String.format("装备的卷轴数量不满足： %d < %d", equipmentData.scrolls.size(), scrollCondition));
            return;
        }
        if(equipmentData.gatherStar < gatherStarCondition) {
            MessageGUI.openMessageGUI(player, String.format("装备的聚星等级不满足： %d < %d", equipmentData.gatherStar, gatherStarCondition));
            return;
        }

        int playerLevel = PlayerLevelManager.getPlayerTotalExp(player.getName()).level;
        if(playerLevel < itemLevelLimit) {
            MessageGUI.openMessageGUI(player, String.format("人物等级不满足： %d < %d", playerLevel, itemLevelLimit));
            return;
        }

        // All the checks come before any side effect, so a rejected attempt costs nothing and is
        // not counted.
        if (!TEconomyAPI.hasPlayerMoney(player.getName(), costMoney)) {
            MessageGUI.openMessageGUI(player, "您的金币不足");
            return;
        }

        TEconomyAPI.withdrawPlayerMoney(player.getName(), costMoney);
        // Records one more evolution in the player's stored intensify data.
        DatabaseClient.getPlayerIntensifyData(player.getName()).addJinHua();

        try {
            // Both input slots are marked invalid while they are rewritten. The finally block
            // restores them even if building the item throws.
            equipmentSlot.setInvalid(true);
            evolutionSlot.setInvalid(true);

            // Only the config index and quality of the data read from slot 1 are changed. Its
            // other fields, such as the scrolls and gather star, stay as read when toEquipment
            // builds the new item.
            equipmentData.setConfigIndex(equipmentMapper.index);
            equipmentData.setQuality(EquipmentData.getQuality(equipmentInternalName));
            consumeOneItem(evolutionItem, evolutionSlot);

            equipmentSlot.setItemStack(null);
            ItemStack equipment = equipmentData.toEquipment();
            // The new equipment is bound to the player before it is placed in the result slot.
            ItemUtil.bind(player, equipment);
            evolutionedSlot.setItemStack(equipment);
            asyncRefresh(germGuiScreen);

            MessageGUI.performMessage(player, "&a装备进化成功！");
        } finally {
            equipmentSlot.setInvalid(false);
            evolutionSlot.setInvalid(false);
        }

    }

}
