/*
 * Runs a Germ GUI screen where a player puts an equipment item in one slot and a refresh stone in
 * another, then left-clicks a confirm button to re-roll the item's talent for a gold cost scaled
 * by the item's quality. Pre-click events limit what each slot accepts, and slot clicks redraw the
 * requirement label through refresh. Closing the screen hands both slot items back to the player.
 * The stone's level comes from matching it against the configured stone items, and it caps how
 * many refreshes the equipment may already have. The re-roll itself is done by
 * TalentAwakeningGUI.refreshTalent, and a delayed task later restores the screen.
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

import git.tsunami047.teconomy.TEconomyAPI;

import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class TalentRefreshGUI extends IntensifyGUI implements Listener {

    public TalentRefreshGUI() {
        // open fetches its screen with getGermGuiScreen under this same literal name.
        super("天赋重生");
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        return ConfigHandler.talentRefresh;
    }

    public static void open(Player player) {
        GermGuiScreen gui = GermGuiScreen.getGermGuiScreen("天赋重生", ConfigHandler.talentRefresh);
        gui.openGui(player);
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e) {
        // This listener receives close events for every Germ screen, so closes of any other screen
        // are ignored.
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) return;

        Player player = e.getPlayer();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        // The slots are looked up by their part identities, which have to match the part names in
        // the talentRefresh screen layout.
        GermGuiSlot guiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        GermGuiSlot guiSlot2 = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);


        // 把槽位中的物品还给玩家
        super.sendItem(player, Collections.singletonList(guiSlot1.getItemStack()));
        super.sendItem(player, Collections.singletonList(guiSlot2.getItemStack()));

        // 清空slot
        guiSlot1.setItemStack(null);
        // The slots are emptied after the hand-back, so the same items cannot be handed back a
        // second time.
        guiSlot2.setItemStack(null);
    }

    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e) {
        // There is no screen-name check here, so slot clicks in other Germ screens also reach
        // updateGui.
        super.updateGui(e.getGermGuiScreen());
    }

    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e) {
        // 只处理左键点击确认按钮的事件
        if (e.getEventType() != GermGuiButton.EventType.LEFT_CLICK || !e.getGermGuiButton().getIndexName().equals("按钮rpg_button_click")) {
            return;
        }

        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();
        Player player = e.getPlayer();

        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        // 检验镶嵌物品
        ItemStack equipmentItem = equipmentSlot.getItemStack();
        if (isAir(equipmentItem)) {
            MessageGUI.performMessage(player, "请放入需要天赋重生的装备");
            return;
        }

        GermGuiSlot refreshStoneSlot = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        // 检验镶嵌物品
        ItemStack refreshStoneItem = refreshStoneSlot.getItemStack();
        if (isAir(refreshStoneItem)) {
            MessageGUI.performMessage(player, "请放入天赋重生石");
            return;
        }

        // 检验是否有天赋
        EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);
        String talent = equipmentData.getTalent();
        // An item whose talent equals the configured non-awakened name has no talent to refresh.
        if (ConfigHandler.nonAwakeningTalentName.equals(talent)) {
            MessageGUI.performMessage(player, "请先觉醒天赋再使用天赋重生");
            return;
        }

        // 获取觉醒石的价格需要替换成装备的quality值
        double cost = Double.parseDouble(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), ConfigHandler.talent2AwakenStoneCost));

        // 判断天赋重生石属于哪个等级
        int refreshStoneTimes = getTalent2RefreshStoneLevel(refreshStoneItem);
        // 判断装备已经重生的次数
        int talentRefreshTimes = equipmentData.getTalentRefreshTimes();

        // The stone level is a ceiling. A level-3 stone accepts equipment that has been refreshed
        // 0 to 3 times and refuses equipment refreshed 4 times.
        if (talentRefreshTimes > refreshStoneTimes) {
            MessageGUI.openMessageGUI(player, "您的天赋重生石只能刷新重生次数为： " + refreshStoneTimes, "您的装备已经刷新次数为： " + talentRefreshTimes);
            return;
        }

        // Gold is withdrawn before the stone is consumed or the talent touched. When the
        // withdrawal returns false, nothing has changed yet.
        if (!TEconomyAPI.withdrawPlayerMoney(player.getName(), cost)) {
            MessageGUI.openMessageGUI(player, "您的金币不足");
            return;
        }
        // One stone is taken from the slot only after payment succeeds.
        consumeOneItem(refreshStoneItem, refreshStoneSlot);

        // Counts this use in the player's stored intensify data through addChongSheng.
        DatabaseClient.getPlayerIntensifyData(player.getName()).addChongSheng();

        // 开始天赋重生

        try {
            // 关闭玩家操作
            equipmentSlot.setEnable(false);
            refreshStoneSlot.setEnable(false);
            // The button is marked invalid while the re-roll runs. The finally block clears that
            // flag again even if refreshTalent throws.
            e.getGermGuiButton().setInvalid(true);
            // 改变贴图
            germGuiScreen.getGuiPart("点击特效", GermGuiGif.class).setEnable(true);
            germGuiScreen.getGuiPart("背景background_texture_inv").setEnable(false);
            germGuiScreen.getGuiPart("背景background_texture_inv2").setEnable(true);

            // 执行天赋重生
            TalentAwakeningGUI.refreshTalent(equipmentData, equipmentSlot, player);

            // After 50 ticks (2.5 seconds at the normal 20 ticks per second), this task swaps the
            // backgrounds back and makes both slots usable again.
            new BukkitRunnable() {
                @Override
                public void run() {
                    germGuiScreen.getGuiPart("背景background_texture_inv").setEnable(true);
                    germGuiScreen.getGuiPart("背景background_texture_inv2").setEnable(false);
                    equipmentSlot.setEnable(true);
                    refreshStoneSlot.setEnable(true);
                }
            }.runTaskLater(TIntensifyPlus.plugin, 50L);
        } finally {
            e.getGermGuiButton().setInvalid(false);
        }
    }

    /**
     * Walks the configured map of stone keys to levels. For each key it fetches the item with
     * getAllItem and returns the level of the first one that compareItem matches. A result of -1
     * means no configured stone matched, and the pre-click handler uses that to reject the item.
     * If two keys match, the map's iteration order decides which level wins.
     */
    public int getTalent2RefreshStoneLevel(ItemStack itemStack) {
        for (Map.Entry<String, Integer> entry : ConfigHandler.talent2AwakenStone.entrySet()) {
            String key = entry.getKey();
            ItemStack item = super.getAllItem(key);
            if (compareItem(itemStack, item)) {
                return entry.getValue();
            }
        }
        return -1;
    }

    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        ItemStack itemStack = e.getCursor();
        // The cursor holds the item being placed. An empty cursor, such as when taking an item
        // out, is never checked.
        if (isAir(itemStack)) {
            return;
        }

        try {
            // The identity is lowercased with the ENGLISH locale, so case differences in the ASCII
            // part still match these labels. Clicks on any other slot pass through unchecked.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)) {
                case "装备rpg_slot_1":
                    if (!isMyEquipment(itemStack)) {
                        e.setCancelled(true);
                    }
                    break;
                case "装备rpg_slot_2":
                    if (getTalent2RefreshStoneLevel(itemStack) == -1) {
                        e.setCancelled(true);
                    }
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception during the checks is printed and the placement is cancelled, so an
            // error rejects the item instead of accepting it.
            e.setCancelled(true);
        }
    }

    @Override
    public void refresh(GermGuiScreen germGuiScreen) {
        /*
        需求：
          需求内容：
            觉醒次数：{}
            需要金币：{}
         */
        GermGuiLabel requireLabel = germGuiScreen.getGuiPart("需求内容", GermGuiLabel.class);
        // When the equipment slot is empty the list stays empty, and setTexts clears the label.
        List<String> list = new ArrayList<>();

        GermGuiSlot guiSlot1 = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        ItemStack playerItemStack = guiSlot1.getItemStack();
        if (!isAir(playerItemStack)) {
            EquipmentData equipmentData = EquipmentData.readFromItemStack(playerItemStack);

            // The cost is rendered through ValueFormat, so it shows at most one fraction digit.
            String cost = ValueFormat.formatDouble(ItemGenerate.getQualityReplaceToValue(equipmentData.quality, ConfigHandler.talent2AwakenStoneCost));

            int talentRefreshTimes = equipmentData.getTalentRefreshTimes();
            // The 15 is fixed text and is not read from config.
            list.add("装备觉醒次数：" + talentRefreshTimes + "/15");
            list.add("需要金币：" + cost);
        }
        requireLabel.setTexts(list);
    }
}
