/*
 * Shows the scrolls fitted to the equipment in the player's main hand and lets the player pay to
 * remove one. refreshOpen builds the screen as a scheduler task: for each scroll it copies three
 * template sections of the scroll list's config under keys prefixed with the scroll's list
 * position, then opens the screen. A left click on a delete button parses that position back out
 * of the button's index name and checks that the held item still matches the displayed one. It
 * then charges the scroll's disassembly cost, removes the scroll, rebinds and re-equips the
 * rewritten item, returns the scroll's item if there is one, and reopens a fresh screen.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiScroll;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.event.gui.GermGuiButtonEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotClickEvent;

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.aoitoriproject.thread.AoitoriScheduler;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.core.itemdata.ScrollData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;

import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class ScrollDisassemblyGUI extends IntensifyGUI implements Listener {
    public ScrollDisassemblyGUI() {
        super("卷轴拆卸");
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        return ConfigHandler.scrollDisassembly;
    }

    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e) {
        super.updateGui(e.getGermGuiScreen());
    }

    @Override
    public void refreshOpen(Player player) {
        // The whole build runs on the scheduler's fork-join executor, so the screen may open after
        // refreshOpen has already returned.
        AoitoriScheduler.forkJoinExecute(r->{
            ItemStack itemStack = player.getInventory().getItemInMainHand();
            EquipmentData instance = EquipmentData.readFromItemStack(itemStack);
            GermGuiScreen guiScreen = super.getGermGuiScreen();
            if (instance != null) {
                // The scroll part's source config holds the templates "卷轴", "卷轴label" and "删除";
                // each fitted scroll gets its own copy of all three.
                GermGuiScroll guiPart = guiScreen.getGuiPart("卷轴选择", GermGuiScroll.class);
                ConfigurationSection srcPart = guiPart.getSrcScrollableParts();
                GermGuiSlot germGuiSlot = guiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
                germGuiSlot.setItemStack(itemStack);

                List<ScrollData> scrolls = instance.getScrolls();
                // Null entries are skipped, but i still advances, so every key prefix equals the
                // scroll's position in getScrolls(); the click handler relies on this to find the
                // scroll again, and an empty slot leaves a row-sized gap.
                for (int i = 0; i < scrolls.size(); i++) {
                    ScrollData scrollData = scrolls.get(i);
                    if(scrollData == null) {
                        continue;
                    }
                    String configIndex = scrollData.configIndex;
                    List<String> tooltip = scrollData.disassemblyDisplay();
                    // For i = 2 and configIndex "x" this creates the sections "2-卷轴-x",
                    // "2-卷轴Label-x" and "2-卷轴删除-x"; getValues(true) copies the template's values,
                    // so later sets don't touch the template.
                    srcPart.createSection(i + "-卷轴-" + configIndex, srcPart.getConfigurationSection("卷轴").getValues(true));
                    srcPart.createSection(i + "-卷轴Label-" + configIndex, srcPart.getConfigurationSection("卷轴label").getValues(true));
                    srcPart.createSection(i + "-卷轴删除-" + configIndex, srcPart.getConfigurationSection("删除").getValues(true));
                    srcPart.set(i + "-卷轴-" + configIndex + ".enable", true);
                    // Rows step down by 0.063 of the screen height: i = 0 gives "h*0.0" and i = 2
                    // gives "h*0.126". The label and delete button add h*0.01 to this.
                    srcPart.set(i + "-卷轴-" + configIndex + ".locationY", "h*" + 0.063 * i);
                    srcPart.set(i + "-卷轴-" + configIndex + ".tooltip", tooltip);
                    srcPart.set(i + "-卷轴Label-" + configIndex + ".enable", true);
                    srcPart.set(i + "-卷轴Label-" + configIndex + ".locationY", "(h*0.01)+(h*" + 0.063 * i + ")");
                    srcPart.set(i + "-卷轴Label-" + configIndex + ".texts", Collections.singletonList(scrollData.getItemDisplayName()));
                    srcPart.set(i + "-卷轴Label-" + configIndex + ".tooltip", tooltip);
                    srcPart.set(i + "-卷轴删除-" + configIndex + ".enable", true);
                    srcPart.set(i + "-卷轴删除-" + configIndex + ".locationY", "(h*0.01)+(h*" + 0.063 * i + ")");
                    srcPart.set(i + "-卷轴删除-" + configIndex + ".tooltip", tooltip);
                }
                guiPart.setScrollableParts(srcPart);

                guiScreen.openGui(player);
            } else {
                // Reached when the held item is not readable as equipment; no screen is opened.
                MessageGUI.performMessage(player, "§c您的装备没有拆卸卷轴功能");
            }
        });
    }

    /**
     * Each call builds a new instance, so every open starts from the config templates.
     */
    public static void open(Player player) {
        new ScrollDisassemblyGUI().refreshOpen(player);
    }
    @Override
    public void refresh(GermGuiScreen germGuiScreen) {

    }

    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e) {
        if (e.getEventType() != GermGuiButton.EventType.LEFT_CLICK) {
            return;
        }

        // Only the buttons created per scroll contain "-卷轴删除-" in their index name.
        if (!e.getGermGuiButton().getIndexName().contains("-卷轴删除-")) {
            return;
        }

        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }

        Player player = e.getPlayer();
        ItemStack itemStack = player.getInventory().getItemInMainHand();

        EquipmentData equipmentData = EquipmentData.readFromItemStack(itemStack);
        if (equipmentData == null) {
            MessageGUI.openMessageGUI(player, "请手持需要被拆卸卷轴的装备");
            return;
        }

        GermGuiSlot guiSlot = e.getGermGuiScreen().getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        ItemStack shownItem = guiSlot.getItemStack();

        // The index in the button name refers to the scroll list of the item shown when the screen
        // was built, so a swapped held item must be rejected.
        if (!EmptyIntensifyGUI.main.compareItem(itemStack, shownItem)) {
            MessageGUI.openMessageGUI(player, "手持装备与操作装备不符");
            return;
        }

        String indexName = e.getGermGuiButton().getIndexName();
        // the button's index name starts with the scroll's position in the equipment
        int index = Integer.parseInt(indexName.split("-卷轴删除-")[0]);
        // get(index) is taken from the freshly read held item, not from the list used to build the
        // screen.
        ScrollData scrollData = equipmentData.getScrolls().get(index);

        if (scrollData == null) {
            MessageGUI.openMessageGUI(player, "不存在此卷轴");
            return;
        }

        // Money is checked before any change; the withdrawal and the statistic are recorded before
        // the item is rewritten.
        double disassemblyCostMoney = scrollData.getDisassemblyCostMoney();
        if (!TEconomyAPI.hasPlayerMoney(player.getName(), disassemblyCostMoney)) {
            MessageGUI.openMessageGUI(player, "您的金币不足");
            return;
        }

        TEconomyAPI.withdrawPlayerMoney(player.getName(), disassemblyCostMoney);
        DatabaseClient.getPlayerIntensifyData(player.getName()).addJuanZhouChaiXie();

        // remove(int) shifts later scrolls down one place, so the open screen's button indexes no
        // longer match.
        equipmentData.scrolls.remove(index);
        itemStack = equipmentData.toEquipment();
        // The rebuilt item is bound to the player before it replaces the held item.
        ItemUtil.bind(player, itemStack);
        player.setItemInHand(itemStack);

        ItemStack juanzhou = scrollData.getReturnItem();
        if (juanzhou != null) {
            super.sendItem(player, Collections.singletonList(juanzhou));
        }

        // Closing and reopening rebuilds the rows from the updated item, which renumbers the
        // buttons to match the shifted list.
        e.getGermGuiScreen().close();
        open(player);
        if (juanzhou != null) {
            MessageGUI.performMessage(player, "§a拆卸成功！返还您： " + juanzhou.getItemMeta().getDisplayName());
        } else {
            MessageGUI.performMessage(player, "§a拆卸成功！");
        }
    }
}
