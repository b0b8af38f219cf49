/*
 * Runs the 天赋觉醒 screen through Germ GUI events, each handler ignoring screens with another name.
 * The pre-click handler gates which item each of the two slots accepts, and slot clicks go to
 * updateGui. A left click on the confirm button checks the equipment's quality and current talent,
 * withdraws the quality-based cost, consumes one stone, counts the awakening and draws a weighted
 * talent into the item. Closing the screen hands both slot items back through sendItem and empties
 * the slots. refresh writes the cost for the equipment in slot 1 into the 需求内容 label.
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

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.TalentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Talent awakening screen. Slot 1 holds the equipment, slot 2 holds the awakening stone. Both
 * slots are returned to the player on close.
 */
public class TalentAwakeningGUI extends IntensifyGUI implements Listener {

    /**
     * The name becomes super.guiName, which every event handler compares against, so it must equal
     * the name open builds the screen under.
     */
    public TalentAwakeningGUI() {
        super("天赋觉醒");
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        return ConfigHandler.talentAwakening;
    }

    public static void open(Player player) {
        // A screen is built from the talentAwakening YAML on each call and opened for the player.
        GermGuiScreen gui = GermGuiScreen.getGermGuiScreen("天赋觉醒", ConfigHandler.talentAwakening);
        gui.openGui(player);
    }

    /**
     * Draws a talent from the pool of the equipment's quality by weight, writes it into the
     * equipment, and puts the rebuilt, bound item back into the slot.
     */
    public static void refreshTalent(EquipmentData equipmentData, GermGuiSlot equipmentSlot, Player player) {
        // The pool of the equipment's quality holds talent names in insertion order with their
        // weights.
        LinkedHashMap<String, TalentMapper.WeightWrapper> pool = ConfigHandler.talentMapper.talentPool.get(equipmentData.getQuality());
        // rand lies in [0, total) since nextDouble returns [0, 1), which assumes
        // totalWeightForPool for the quality is the sum of this pool's weights.
        double rand = new SecureRandom().nextDouble() * ConfigHandler.talentMapper.totalWeightForPool.get(equipmentData.getQuality());
        double tempWeight = 0;
        String talent = null;
        // A running sum picks the first entry whose cumulative weight reaches rand. With weights
        // A=1 and B=3 (total 4) and rand=2.5, A gives 1 < 2.5 and B gives 4 ≥ 2.5, so B is chosen.
        for (Map.Entry<String, TalentMapper.WeightWrapper> entry : pool.entrySet()) {
            tempWeight += entry.getValue().getWeight();
            if (tempWeight >= rand) {
                talent = entry.getKey();
                break;
            }
        }
        equipmentData.setTalent(talent);
        // The refresh count goes up by one on every draw.
        equipmentData.setTalentRefreshTimes(equipmentData.getTalentRefreshTimes() + 1);
        // The item is rebuilt from the changed data, bound to this player and then written back
        // into the slot, replacing the old stack.
        ItemStack equipment = equipmentData.toEquipment();
        ItemUtil.bind(player, equipment);
        equipmentSlot.setItemStack(equipment);
        MessageGUI.performMessage(player, "您的装备获得了天赋：" + talent);
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e) {
        // Close events arrive for every Germ screen, so only this screen's closes are handled.
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) return;

        Player player = e.getPlayer();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        GermGuiSlot guiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot guiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);

        // 把槽位中的物品还给玩家
        super.sendItem(player, Collections.singletonList(guiSlot1.getItemStack()));
        super.sendItem(player, Collections.singletonList(guiSlot2.getItemStack()));

        // 清空slot
        guiSlot1.setItemStack(null);
        guiSlot2.setItemStack(null);
    }

    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e) {
        // Each slot click passes its screen to the superclass's updateGui.
        super.updateGui(e.getGermGuiScreen());
    }

    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e) {
        // 只处理左键点击确认按钮的事件
        if (e.getEventType() != GermGuiButton.EventType.LEFT_CLICK || !e.getGermGuiButton().getIndexName().equals("按钮rpg_button_click")) {
            return;
        }

        // The button check runs first. The screen-name check follows, since another screen may use
        // a button with the same index name.
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();
        Player player = e.getPlayer();

        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        ItemStack equipmentItem = equipmentSlot.getItemStack();
        // The checks run in the order equipment, stone, quality, current talent, money. Each
        // failure shows a message and returns before any money, stone or item is touched.
        if (isAir(equipmentItem)) {
            MessageGUI.performMessage(player, "请放入需要天赋觉醒的装备");
            return;
        }

        GermGuiSlot awakeningStoneSlot = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        ItemStack awakeningStoneItem = awakeningStoneSlot.getItemStack();
        if (isAir(awakeningStoneItem)) {
            MessageGUI.performMessage(player, "请放入天赋觉醒石");
            return;
        }

        EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);
        // The check compares the quality's mappingName, not the enum constant, against the
        // configured list.
        if (!ConfigHandler.canAwakeningTalent.contains(equipmentData.getQuality().mappingName)) {
            MessageGUI.performMessage(player, "该品质的装备无法觉醒天赋");
            return;
        }
        // Only equipment still carrying the non-awakened talent name can be awakened.
        if (!ConfigHandler.nonAwakeningTalentName.equals(equipmentData.getTalent())) {
            MessageGUI.performMessage(player, "该装备已经觉醒过天赋");
            return;
        }

        // The cost formula has the quality's values substituted and must then parse as a double.
        // The same formula feeds the label in refresh.
        double cost = Double.parseDouble(ItemGenerate.getQualityReplaceToValue(equipmentData.getQuality(), ConfigHandler.talentAwakenCost));
        // Money is withdrawn before the stone is taken, so a failed withdrawal leaves the stone in
        // its slot.
        if (!TEconomyAPI.withdrawPlayerMoney(player.getName(), cost)) {
            MessageGUI.openMessageGUI(player, "您的金币不足");
            return;
        }
        // Only one stone is consumed per awakening, whatever the stack size.
        consumeOneItem(awakeningStoneItem, awakeningStoneSlot);

        DatabaseClient.getPlayerIntensifyData(player.getName()).addJueXing();

        refreshTalent(equipmentData, equipmentSlot, player);
    }

    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        ItemStack itemStack = e.getCursor();
        // An empty cursor means nothing is being placed, so the click is always allowed.
        if (isAir(itemStack)) {
            return;
        }

        try {
            // The identity is lower-cased with the English locale so the match does not depend on
            // the server's default locale. The case labels are already lower-case.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)) {
                case "装备rpg_slot_1":
                    if (!isMyEquipment(itemStack)) {
                        e.setCancelled(true);
                    }
                    break;
                case "装备rpg_slot_2":
                    // The stone slot accepts only an item matching one of the items configured as
                    // talentAwakeningStone.
                    if (!compareItem(itemStack, getAllItem(ConfigHandler.talentAwakeningStone))) {
                        e.setCancelled(true);
                    }
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            e.setCancelled(true);
        }
    }

    @Override
    public void refresh(GermGuiScreen germGuiScreen) {
        GermGuiLabel requireLabel = germGuiScreen.getGuiPart("需求内容", GermGuiLabel.class);
        // An empty slot 1 leaves the list empty, so the label is cleared rather than keeping an
        // old cost.
        List<String> list = new ArrayList<>();

        ItemStack playerItemStack = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class).getItemStack();
        if (!isAir(playerItemStack)) {
            EquipmentData equipmentData = EquipmentData.readFromItemStack(playerItemStack);
            String cost = ValueFormat.formatDouble(ItemGenerate.getQualityReplaceToValue(equipmentData.quality, ConfigHandler.talentAwakenCost));
            list.add("需要金币：" + cost);
        }
        requireLabel.setTexts(list);
    }
}
