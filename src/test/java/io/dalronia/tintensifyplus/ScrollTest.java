/*
 * Plays the scroll strengthen and scroll disassembly screens through console lines. Each test
 * opens a screen as the player, puts inventory slots into named screen slots, clicks a button,
 * then prints the screen, money, counters or inventory. A successful strengthen charges money,
 * consumes the items put in, writes the scroll into the equipment's data and counts it, while the
 * refusals shown leave money and counter unchanged. Disassembly requires the held item to be the
 * one the screen was built for, and returns the removed scroll.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.ScrollMapper;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ScrollTest extends ServerTest {

    /** Opens the strengthen screen, slots the equipment (inventory slot 0) and clicks with scroll SLOT. */
    private static String strengthen(String name, int scrollSlot) {
        // Opens the screen with ti jzqh and always takes the equipment from inventory slot 0. All
        // output is returned together so callers can search it.
        return run("as " + name + " ti jzqh", "gui " + name + " put 装备rpg_slot_1 0",
                "gui " + name + " put 装备rpg_slot_2 " + scrollSlot, "gui " + name + " click 按钮rpg_button_click",
                "gui " + name + " show", "gui " + name + " close", "gui " + name + " close");
    }

    @Test
    void strengthenChargesConsumesAndWritesTheScroll() {
        join("ScrollUp");
        run("money ScrollUp 1000", "ti give ScrollUp 普通长剑 1", "ti give ScrollUp 1级剑类卷轴 1",
                "ti supergive ScrollUp 1级幸运石 0 1", "as ScrollUp ti open scroll_strengthen",
                "gui ScrollUp put 装备rpg_slot_1 0", "gui ScrollUp put 装备rpg_slot_2 1", "gui ScrollUp put 装备rpg_slot_3 2");
        // The cost and chance text may show up only later, so the show line is re-run each tick
        // until it reads a cost of 100 and a chance of 110%.
        until("需要金币: 100 | 成功几率: 110%", "gui ScrollUp show");
        String out = run("gui ScrollUp click 按钮rpg_button_click", "gui ScrollUp show", "money ScrollUp",
                "papi ScrollUp %ti_juanzhouqianghua%");
        assertTrue(out.contains("[to ScrollUp] &a装入卷轴成功！"), out);
        // The scroll and 幸运石 slots are both empty after the click, so each was consumed.
        assertTrue(out.contains("[装备rpg_slot_2]: empty") && out.contains("[装备rpg_slot_3]: empty"), out);
        // Money falls from 1000 to 900 by the shown cost of 100, and the strengthen counter reads
        // 1.
        assertTrue(out.contains("[money] ScrollUp: 900.0") && out.contains("[papi] 1"), out);
        out = run("gui ScrollUp close", "inv ScrollUp");
        // The scroll's +2 appears in the sword's scroll bonus column and takes one of the two
        // scroll slots.
        assertTrue(out.contains("物理攻击: +10 §e(+0) §b(+2)") && out.contains("卷轴: 1/2"), out);
        assertTrue(out.contains("scrolls={0={configIndex=剑类卷轴, level=1"), out);
    }

    @Test
    void strengthenRefusesShortMoneyWrongTypeAndStacks() {
        Player player = join("ScrollNo");
        run("money ScrollNo 50", "ti give ScrollNo 普通长剑 1", "ti give ScrollNo 1级剑类卷轴 1", "as ScrollNo ti jzqh",
                "gui ScrollNo put 装备rpg_slot_1 0", "gui ScrollNo put 装备rpg_slot_2 1");
        String out = run("gui ScrollNo click 按钮rpg_button_click", "gui ScrollNo show", "gui ScrollNo close");
        // With 50 against a cost of 100 the click is refused, and the scroll stays in its screen
        // slot.
        assertTrue(out.contains("label 文字: 您的金币不足"), out);
        assertTrue(out.contains("[装备rpg_slot_2]: SLIME_BALL x1"), out);
        ScrollMapper mapper = ConfigHandler.scrollMappers.get("剑类卷轴");
        // Gives the shared scroll mapper a helmet type so the sword is refused by type. The
        // finally block restores SWORD for later tests.
        mapper.type = EquipmentMapper.EquipmentType.LIGHT_HELMET;
        try {
            out = run("money ScrollNo 1000", "gui ScrollNo click 按钮rpg_button_click", "gui ScrollNo show");
        } finally {
            mapper.type = EquipmentMapper.EquipmentType.SWORD;
        }
        assertTrue(out.contains("您放入的卷轴只能强化：轻型头盔 类型装备 | 您的装备类型是： 剑"), out);
        run("gui ScrollNo close", "gui ScrollNo close");
        player.getInventory().getItem(0).setAmount(2); // no console line stacks swords
        // A stack of two swords is refused. Money stays at the 1000 set before the type refusal
        // and the counter at 0, so neither refusal charged or counted.
        out = strengthen("ScrollNo", 1) + run("money ScrollNo", "papi ScrollNo %ti_juanzhouqianghua%");
        assertTrue(out.contains("label 文字: 禁止堆叠强化！"), out);
        assertTrue(out.contains("[money] ScrollNo: 1000.0") && out.contains("[papi] 0"), out);
    }

    @Test
    void disassemblyRemovesTheChosenScrollAndGivesItBack() {
        join("ScrollOff");
        run("money ScrollOff 10000", "ti give ScrollOff 普通长剑 1", "ti give ScrollOff 1级剑类卷轴 1",
                "ti give ScrollOff 2级剑类卷轴 1", "ti give ScrollOff 3级剑类卷轴 1");
        // Puts the level-1 and then the level-2 scroll into the sword, filling both of its scroll
        // slots.
        strengthen("ScrollOff", 1);
        strengthen("ScrollOff", 2);
        // the third scroll finds both scroll slots of the common sword taken
        String out = run("as ScrollOff ti jzqh", "gui ScrollOff put 装备rpg_slot_1 0", "gui ScrollOff put 装备rpg_slot_2 3",
                "gui ScrollOff click 按钮rpg_button_click", "gui ScrollOff show", "gui ScrollOff close", "gui ScrollOff close", "money ScrollOff");
        assertTrue(out.contains("您的装备无法打入更多卷轴了") && out.contains("[money] ScrollOff: 9700.0"), out);
        // While the player holds slot 1, the scroll, jzcx refuses with a message and no screen
        // opens.
        out = until("[to ScrollOff] §c您的装备没有拆卸卷轴功能", "hold ScrollOff 1", "as ScrollOff ti jzcx", "gui ScrollOff show");
        assertTrue(out.contains("no screen open"), out);
        // While the player holds the sword, the screen lists both scrolls as entries 0 and 1, each
        // with its own delete button.
        out = until("1-卷轴删除-剑类卷轴", "hold ScrollOff 0", "as ScrollOff ti open scroll_disassembly", "gui ScrollOff show");
        assertTrue(out.contains("label 卷轴选择/0-卷轴Label-剑类卷轴: 一级剑类卷轴"), out);
        assertTrue(out.contains("tooltip: 拆卸消耗金币： 100 | 返还： §9二级剑类卷轴"), out);
        // refused: short money, then another item in hand than the one the screen was built for
        out = run("money ScrollOff 10", "gui ScrollOff click 卷轴选择/0-卷轴删除-剑类卷轴", "gui ScrollOff show",
                "gui ScrollOff close", "hold ScrollOff 1", "gui ScrollOff click 卷轴选择/0-卷轴删除-剑类卷轴", "gui ScrollOff show",
                "gui ScrollOff close");
        assertTrue(out.contains("label 文字: 您的金币不足") && out.contains("label 文字: 请手持需要被拆卸卷轴的装备"), out);
        out = run("ti give ScrollOff 普通长剑 1", "hold ScrollOff 2", "gui ScrollOff click 卷轴选择/0-卷轴删除-剑类卷轴",
                "gui ScrollOff show", "gui ScrollOff close");
        assertTrue(out.contains("label 文字: 手持装备与操作装备不符"), out);
        // With enough money and the sword held again, deleting entry 0 returns the level-1 scroll.
        out = run("hold ScrollOff 0", "money ScrollOff 1000", "gui ScrollOff click 卷轴选择/0-卷轴删除-剑类卷轴");
        assertTrue(out.contains("[to ScrollOff] §a拆卸成功！返还您： §a一级剑类卷轴"), out);
        // After the deletion the level-2 scroll moves to entry 0 and no entry 1 remains, so the
        // entries are numbered again.
        out = until("label 卷轴选择/0-卷轴Label-剑类卷轴: 二级剑类卷轴", "gui ScrollOff show");
        assertFalse(out.contains("1-卷轴删除"), out);
        out = run("gui ScrollOff close", "inv ScrollOff", "money ScrollOff", "papi ScrollOff %ti_juanzhouchaixie%");
        assertTrue(out.contains("scrolls={0={configIndex=剑类卷轴, level=2") && out.contains("卷轴: 1/2"), out);
        assertTrue(out.contains("§a一级剑类卷轴"), out);
        // Money ends at 950 from the 1000 set before the successful click, and the disassembly
        // counter reads 1, so the refused clicks were not counted.
        assertTrue(out.contains("[money] ScrollOff: 950.0") && out.contains("[papi] 1"), out);
    }
}
