/*
 * Drives the talent awakening and rebirth screens end to end through the ServerTest command
 * harness. Each test joins its own player, gives money and items, works the screen's slots and
 * button by command, and checks the chat, screen, balance, placeholder and inventory text that run
 * returns. The put indexes assume that items fill inventory slots 0, 1 and 2 in give order. One
 * test edits the shared ConfigHandler quality list and restores it in a finally block.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.dynamic.gui.GuiManager;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.gui.TalentAwakeningGUI;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TalentTest extends ServerTest {

    @Test
    void awakeningChargesTakesTheStoneAndDrawsATalent() {
        join("TalentUp");
        run("money TalentUp 1000", "ti give TalentUp 普通长剑 1", "ti supergive TalentUp 天赋觉醒石 0 1");
        // The price line names 500 coins, so the balance of 1000 must fall to exactly 500 below.
        until("需要金币：500", "as TalentUp ti tfjx", "gui TalentUp put 装备rpg_slot_1 0",
                "gui TalentUp put 装备rpg_slot_2 1", "gui TalentUp show");
        String out = run("gui TalentUp click 按钮rpg_button_click", "gui TalentUp show", "money TalentUp",
                "papi TalentUp %ti_tianfujuexing%");
        assertTrue(out.matches("(?s).*\\[to TalentUp] 您的装备获得了天赋：(锋锐|坚韧)\n.*"), out);
        // An empty slot_2 means the one stone was used up; 1000 − 500 leaves 500 coins, and the
        // placeholder counts one awakening.
        assertTrue(out.contains("[装备rpg_slot_2]: empty") && out.contains("[money] TalentUp: 500.0") && out.contains("[papi] 1"), out);
        out = run("gui TalentUp close", "inv TalentUp");
        assertTrue(out.matches("(?s).*talent=(锋锐|坚韧), .*talentRefreshTimes=1.*") && out.contains("§d[天赋]"), out);
    }

    @Test
    void awakeningRefusesWrongItemsMissingPartsMoneyQualityAndAwakenedEquipment() {
        join("TalentNo");
        run("money TalentNo 100", "ti give TalentNo 普通长剑 1", "ti supergive TalentNo 天赋觉醒石 0 2",
                "ti supergive TalentNo 初级天赋再觉醒石 0 1");
        // Refusals in order: a click with nothing placed, then a rebirth stone (index 2) and an
        // awakening stone (index 1) that the slots reject, then the sword alone, so the next click
        // asks for the stone.
        String out = run("as TalentNo ti open talent_awaken", "gui TalentNo click 按钮rpg_button_click", "gui TalentNo put 装备rpg_slot_2 2",
                "gui TalentNo put 装备rpg_slot_1 1", "gui TalentNo put 装备rpg_slot_1 0", "gui TalentNo click 按钮rpg_button_click");
        assertTrue(out.contains("[to TalentNo] 请放入需要天赋觉醒的装备") && out.contains("[to TalentNo] 请放入天赋觉醒石"), out);
        assertTrue(out.contains("装备rpg_slot_2: click cancelled") && out.contains("装备rpg_slot_1: click cancelled"), out);
        // With 100 coins against a 500 cost the click is refused and both stones stay. The close
        // must leave the awakening screen open, since the clicks after it still reach it.
        out = run("gui TalentNo put 装备rpg_slot_2 1", "gui TalentNo click 按钮rpg_button_click", "gui TalentNo show",
                "gui TalentNo close", "money TalentNo 1000");
        assertTrue(out.contains("label 文字: 您的金币不足") && out.contains("[装备rpg_slot_2]: NETHER_STAR x2"), out);
        ConfigHandler.canAwakeningTalent.remove("普通");
        try {
            out = run("gui TalentNo click 按钮rpg_button_click");
        } finally {
            // Put back at index 0 even when the click throws, so later tests still see the common
            // quality; this assumes it was first in the list.
            ConfigHandler.canAwakeningTalent.add(0, "普通");
        }
        assertTrue(out.contains("[to TalentNo] 该品质的装备无法觉醒天赋"), out);
        // The first click awakens the sword (1000 → 500 coins, stones 2 → 1). The second is
        // refused and, per the next assertion, takes nothing.
        out = run("gui TalentNo click 按钮rpg_button_click", "gui TalentNo click 按钮rpg_button_click", "gui TalentNo show",
                "money TalentNo", "papi TalentNo %ti_tianfujuexing%");
        assertTrue(out.contains("[to TalentNo] 该装备已经觉醒过天赋"), out);
        assertTrue(out.contains("[装备rpg_slot_2]: NETHER_STAR x1") && out.contains("[money] TalentNo: 500.0")
                && out.contains("[papi] 1"), out);
    }

    @Test
    void talentDrawReachesEveryPoolEntryAndNothingElse() {
        Player player = join("TalentDraw");
        run("ti give TalentDraw 普通长剑 1", "as TalentDraw ti tfjx", "gui TalentDraw put 装备rpg_slot_1 0");
        GermGuiSlot slot = GuiManager.getOpenedGui(player, "天赋觉醒").getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // refreshTalent is called directly, not through the button, so no stone or coins are
            // needed; it writes the new talent back into the slot, which the next read sees.
            TalentAwakeningGUI.refreshTalent(EquipmentData.readFromItemStack(slot.getItemStack()), slot, player);
            drawn.add(EquipmentData.readFromItemStack(slot.getItemStack()).getTalent());
        }
        // The drawn set must equal the pool's key set, so both an entry that is never drawn and a
        // talent from outside the pool fail.
        assertEquals(ConfigHandler.talentMapper.talentPool.get(EquipmentMapper.Quality.COMMON).keySet(), drawn);
        // A fresh sword starts at 0 and each call adds one, so 100 calls give 100.
        assertEquals(100, EquipmentData.readFromItemStack(slot.getItemStack()).getTalentRefreshTimes());
    }

    @Test
    void rebirthNeedsAnAwakenedTalentAndAStoneOfHighEnoughLevel() {
        Player player = join("TalentRe");
        run("money TalentRe 2000", "ti give TalentRe 普通长剑 1", "ti supergive TalentRe 初级天赋再觉醒石 0 2",
                "ti give TalentRe 普通长剑 1");
        EquipmentData data = EquipmentData.readFromItemStack(player.getInventory().getItem(0));
        data.setTalent("锋锐");
        data.setTalentRefreshTimes(3); // the most an 初级 (level 3) stone takes
        player.getInventory().setItem(0, data.toEquipment());
        // The unawakened sword at index 2 is refused and then taken back out, so sword 0 can go
        // in.
        String out = run("as TalentRe ti tfcs", "gui TalentRe put 装备rpg_slot_1 2", "gui TalentRe put 装备rpg_slot_2 1",
                "gui TalentRe click 按钮rpg_button_click", "gui TalentRe take 装备rpg_slot_1");
        assertTrue(out.contains("[to TalentRe] 请先觉醒天赋再使用天赋重生"), out);
        until("装备觉醒次数：3/15 | 需要金币：1000", "gui TalentRe put 装备rpg_slot_1 0", "gui TalentRe show");
        // One rebirth: stones 2 → 1, coins 2000 → 1000, refresh count 3 → 4, and one use counted
        // in %ti_tianfuchongsheng%.
        out = run("gui TalentRe click 按钮rpg_button_click", "gui TalentRe show", "money TalentRe",
                "papi TalentRe %ti_tianfuchongsheng%");
        assertTrue(out.matches("(?s).*\\[to TalentRe] 您的装备获得了天赋：(锋锐|坚韧)\n.*"), out);
        assertTrue(out.contains("[装备rpg_slot_2]: NETHER_STAR x1") && out.contains("[money] TalentRe: 1000.0")
                && out.contains("[papi] 1"), out);
        // now reborn 4 times: the level-3 stone no longer takes it
        out = run("gui TalentRe click 按钮rpg_button_click", "gui TalentRe show", "money TalentRe");
        // A count of 4 is above the stone's limit of 3, so the click is refused and neither stones
        // nor coins change.
        assertTrue(out.contains("label 文字: 您的天赋重生石只能刷新重生次数为： 3 | 您的装备已经刷新次数为： 4"), out);
        assertTrue(out.contains("[装备rpg_slot_2]: NETHER_STAR x1") && out.contains("[money] TalentRe: 1000.0"), out);
        out = run("gui TalentRe close", "gui TalentRe close", "inv TalentRe");
        assertTrue(out.contains("talentRefreshTimes=4"), out);
    }
}
