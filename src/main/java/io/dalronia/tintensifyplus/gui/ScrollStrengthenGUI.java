/*
 * Lets the player place a piece of equipment, a scroll and an optional luck item into three slots
 * and pay to try to fit the scroll into the equipment. Pre-click filtering keeps each slot to its
 * kind of item, and each slot click asks the base class to update the screen; refresh shows the
 * cost and success chance. The button handler validates, charges, consumes one scroll and, if it
 * adds luck, one luck item, then rolls against the combined chance. On success the rewritten
 * equipment replaces slot 1. Closing the screen hands all three slot items to sendItem and empties
 * the slots.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiGif;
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
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.core.itemdata.ScrollData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class ScrollStrengthenGUI extends IntensifyGUI implements Listener {

    public static void open(Player player) {
        new ScrollStrengthenGUI().refreshOpen(player);
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        return ConfigHandler.scrollStrengthen;
    }

    public ScrollStrengthenGUI() {
        super("卷轴强化");
    }

    @Override
    public void refresh(GermGuiScreen germGuiScreen) {
        GermGuiSlot germGuiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot germGuiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        GermGuiSlot germGuiSlot3 = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);
        ItemStack slot_1 = germGuiSlot1.getItemStack();
        EquipmentData equipmentData = EquipmentData.readFromItemStack(slot_1);

        GermGuiLabel germGuiLabel = germGuiScreen.getGuiPart("需求内容", GermGuiLabel.class);
        ItemStack slot_2 = germGuiSlot2.getItemStack();
        ScrollData scrollData = ScrollData.readItemStack(slot_2);
        if (equipmentData != null && scrollData != null) {
            // Both values are in percent: a scroll rate of 40 with a luck value of 15 shows "55%".
            // The luck item does not change the displayed cost.
            double textSuccessRate = scrollData.getSuccessRate() + getLuckyValue(germGuiSlot3.getItemStack());
            double costMoney = scrollData.getCostMoney();
            germGuiLabel.setTexts(Arrays.asList("需要金币: " + ValueFormat.formatDouble(costMoney), "成功几率: " + ValueFormat.formatDouble(textSuccessRate) + "%"));
        } else {
            // Zeros are shown whenever either the equipment or the scroll is missing or
            // unreadable.
            germGuiLabel.setTexts(Arrays.asList("需要金币: " + 0, "成功几率: " + 0 + "%"));
        }
    }

    /**
     * True only when the item's NBT has a "type" key whose string value is "scroll".
     */
    public boolean isScroll(ItemStack itemStack) {
        NBTTagCompoundApi api = NBTLibraryMain.libraryApi.getCompound(itemStack);
        if (!api.hasKey("type")) {
            return false;
        }
        return api.getString("type").equals("scroll");
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }

        Player player = e.getPlayer();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        GermGuiSlot germGuiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot germGuiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        GermGuiSlot germGuiSlot3 = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);

        // Every slot's item is passed to sendItem before the slots are emptied. This keeps the
        // placed items from staying only in the closed screen, and a repeated close finds empty
        // slots.
        super.sendItem(player, Collections.singletonList(germGuiSlot1.getItemStack()));
        super.sendItem(player, Collections.singletonList(germGuiSlot2.getItemStack()));
        super.sendItem(player, Collections.singletonList(germGuiSlot3.getItemStack()));

        germGuiSlot1.setItemStack(null);
        germGuiSlot2.setItemStack(null);
        germGuiSlot3.setItemStack(null);
    }

    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        ItemStack cursor = e.getCursor();
        // An empty cursor (taking an item out) is always allowed.
        if (isAir(cursor)) return;
        try {
            // Identities are lowercased with the English locale, so the case labels, whose letters
            // are already lowercase, still match identities that differ only in letter case.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)) {
                case "装备rpg_slot_1": {
                    if (!isMyEquipment(cursor)) {
                        e.setCancelled(true);
                    }
                    break;
                }
                case "装备rpg_slot_2": {
                    if (!this.isScroll(cursor)) {
                        e.setCancelled(true);
                    }
                    break;
                }
                case "装备rpg_slot_3": {
                    // Only items that give a nonzero luck value may go into the luck slot.
                    if (getLuckyValue(cursor) == 0) {
                        e.setCancelled(true);
                    }
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            e.setCancelled(true);
        }

    }

    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e) {
        super.updateGui(e.getGermGuiScreen());
    }

    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e) {
        if (e.getEventType() != GermGuiButton.EventType.LEFT_CLICK) {
            return;
        }

        if (!e.getGermGuiButton().getIndexName().equals("按钮rpg_button_click")) {
            return;
        }
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }

        GermGuiScreen germGuiScreen = e.getGermGuiScreen();
        GermGuiSlot germGuiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot germGuiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        GermGuiSlot germGuiSlot3 = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);
        Player player = e.getPlayer();

        ItemStack slot_1 = germGuiSlot1.getItemStack();

        EquipmentData equipmentData = EquipmentData.readFromItemStack(slot_1);
        if (equipmentData == null) {
            MessageGUI.openMessageGUI(player, "请放入需要卷轴强化的装备");
            return;
        }

        // A stacked item is refused so that a single item is consumed and rewritten.
        if (slot_1.getAmount() > 1) {
            MessageGUI.openMessageGUI(player, "禁止堆叠强化！");
            return;
        }

        ItemStack slot_2 = germGuiSlot2.getItemStack();
        ScrollData scrollData = ScrollData.readItemStack(slot_2);
        if (scrollData == null) {
            MessageGUI.openMessageGUI(player, "请放入卷轴");
            return;
        }

        EquipmentMapper.EquipmentType scrollEquipmentType = scrollData.getEquipmentType();
        // The scroll's equipment type must match exactly; the message shows both types.
        if (scrollEquipmentType != equipmentData.getEquipmentType()) {
            MessageGUI.openMessageGUI(player, "您放入的卷轴只能强化：" + scrollEquipmentType.mappingName + " 类型装备", "您的装备类型是： " + equipmentData.getEquipmentType().mappingName);
            return;
        }

        // getMaxScroll() caps the scroll list; a list already at the cap is refused.
        if (equipmentData.getScrolls().size() >= equipmentData.getMaxScroll()) {
            MessageGUI.openMessageGUI(player, "您的装备无法打入更多卷轴了");
            return;
        }

        double costMoney = scrollData.getCostMoney();
        if (!TEconomyAPI.hasPlayerMoney(player.getName(), costMoney)) {
            MessageGUI.openMessageGUI(player, "您的金币不足");
            return;
        }
        // The click effect is enabled only after every check has passed, just before the money is
        // taken.
        germGuiScreen.getGuiPart("点击特效", GermGuiGif.class).setEnable(true);

        TEconomyAPI.withdrawPlayerMoney(player.getName(), costMoney);
        DatabaseClient.getPlayerIntensifyData(player.getName()).addJuanZhou();

        try {
            // The slots stay invalid for the whole attempt; the finally block resets them even if
            // a step throws.
            germGuiSlot1.setInvalid(true);
            germGuiSlot2.setInvalid(true);
            germGuiSlot3.setInvalid(true);

            double successRate = scrollData.getSuccessRate();

            ItemStack slot_3 = germGuiSlot3.getItemStack();
            double luckyValue = getLuckyValue(slot_3);
            // The luck item is consumed only when it adds luck. The scroll is always consumed,
            // whether the roll succeeds or fails.
            if (luckyValue != 0) {
                consumeOneItem(slot_3, germGuiSlot3);
            }
            consumeOneItem(slot_2, germGuiSlot2);

            // The percent sum becomes a probability: 40 plus 15 gives 0.55. A sum of 100 or more
            // passes 1.0 or more.
            if (isProbabilitySuccessful((successRate + luckyValue) / 100.0D)) {
                equipmentData.addScroll(scrollData);
                ItemStack equipment = equipmentData.toEquipment();
                ItemUtil.bind(player, equipment);
                // Only a success replaces slot 1; on failure the equipment stays unchanged and the
                // money and scroll are still spent.
                germGuiSlot1.setItemStack(equipment);
                asyncRefresh(germGuiScreen);

                MessageGUI.performMessage(player, "&a装入卷轴成功！");
            } else {
                MessageGUI.performMessage(player, "&c打入卷轴失败。。");
            }
        } finally {
            germGuiSlot1.setInvalid(false);
            germGuiSlot2.setInvalid(false);
            germGuiSlot3.setInvalid(false);
        }


    }
}
