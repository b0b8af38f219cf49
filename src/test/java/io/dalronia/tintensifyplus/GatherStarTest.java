/*
 * Tests the gather-star screen opened by ti zbjx. swordWithStar gives a common sword, rewrites its
 * star through EquipmentData and opens the screen. setFormula replaces a formula string in the
 * sword's GatherStar config by reflection, and each test that uses it restores the old value in
 * finally. The cases cover the preview and a successful raise, quality variables in the preview
 * cost, failed rolls with and without protection, and refusals that keep money and materials.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;

import java.lang.reflect.Field;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GatherStarTest extends ServerTest {

    private static String show(String name) {
        return run("gui " + name + " show");
    }

    /** Shows NAME's screen until it holds TEXT (refreshes run asynchronously). */
    private static boolean shows(String name, String text) {
        return until(text, "gui " + name + " show").contains(text);
    }

    /** Joins, gives a sword with the given star in slot 0 and opens the gather-star screen. */
    private static Player swordWithStar(String name, int star) {
        Player player = join(name);
        run("ti give " + name + " 普通长剑 1");
        // The star is rewritten before the screen opens, so the screen reads the changed item.
        setStar(player, star);
        run("as " + name + " ti zbjx");
        return player;
    }

    private static void setStar(Player player, int star) {
        // The sword in slot 0 is read, changed and replaced with a rebuilt item. Changing the data
        // object alone would not alter the held stack.
        EquipmentData data = EquipmentData.readFromItemStack(player.getInventory().getItem(0));
        data.gatherStar = star;
        player.getInventory().setItem(0, data.toEquipment());
    }

    @Test
    void previewAddsLuckAsAPercentAndTheButtonRaisesTheStar() {
        swordWithStar("StarOk", 0);
        // The sword goes into slot_2 and the 1级幸运石 into slot_3.
        run("ti supergive StarOk 聚星石 0 3", "ti supergive StarOk 1级幸运石 0 1", "money StarOk 1000",
                "gui StarOk put 装备rpg_slot_2 0", "gui StarOk put 装备rpg_slot_3 2");
        // The mended slip: a +10 stone on a 100% rate showed 100.1%.
        assertTrue(shows("StarOk", "label 聚星成功率: 成功率: 110%"));
        String screen = show("StarOk");
        // Slot_1 displays the required 聚星石.
        assertTrue(screen.contains("slot 装备rpg_slot_1 [装备rpg_slot_1]: GLOWSTONE_DUST x1 §e聚星石"), screen);
        assertTrue(screen.contains("label 聚星等级: 等级: 0->1\n") && screen.contains("label 聚星消耗金币: 需要金币: 100\n")
                && screen.contains("label 聚星文本: 物理攻击: 1 | 物理防御: 0.5"), screen);

        assertTrue(run("gui StarOk click 按钮rpg_button_click").contains("[to StarOk] &a强化成功了！ 0->1"));
        screen = show("StarOk");
        // The sword now shows +1, and the lucky stone in slot_3 is used up.
        assertTrue(screen.contains("装备rpg_slot_2]: DIAMOND_SWORD x1 §f普通长剑 §7[未觉醒] §e+1")
                && screen.contains("装备rpg_slot_3]: empty"), screen);
        String state = run("inv StarOk", "money StarOk", "papi StarOk %ti_juxing%");
        // 3 - 1 leaves 2 stones, 1000 - 100 leaves 900, and the counter shows 1.
        assertTrue(state.contains("GLOWSTONE_DUST x2") && state.contains("StarOk: 900.0\n[papi] 1"), state);
        assertTrue(shows("StarOk", "label 聚星等级: 等级: 1->2"));

        // After closing, the returned sword has gatherStar=1 and is bound to the player.
        assertTrue(run("gui StarOk close", "inv StarOk").matches("(?s).*DIAMOND_SWORD x1.*gatherStar=1.*soulbound=StarOk.*"));
    }

    /** Sets a formula field of the common sword's gather-star config and returns its value before. */
    private static String setFormula(String field, String formula) throws Exception {
        EquipmentMapper.Item.GatherStar gatherStar = EquipmentData.getEquipmentMapper("普通长剑").getItem().getGatherStar();
        // The field is looked up by name on GatherStar and made accessible before it is read and
        // replaced.
        Field declared = EquipmentMapper.Item.GatherStar.class.getDeclaredField(field);
        declared.setAccessible(true);
        String before = (String) declared.get(gatherStar);
        declared.set(gatherStar, formula);
        return before;
    }

    @Test
    void previewResolvesQualityVariablesLikeTheButton() throws Exception {
        swordWithStar("StarQuality", 0);
        // The formula uses both the star level and the quality serial number. The preview must
        // still resolve it to 100, as the button does.
        String before = setFormula("consumeMoney", "100*%聚星等级%+%品质序号%");
        try {
            run("gui StarQuality put 装备rpg_slot_2 0");
            assertTrue(shows("StarQuality", "label 聚星消耗金币: 需要金币: 100\n"));
        } finally {
            setFormula("consumeMoney", before);
        }
    }

    /** The rate forced below zero makes every roll fail: with protection, at star 1, at star 0. */
    @Test
    void aFailedRollLowersTheStarUnlessProtectedOrAtZero() throws Exception {
        swordWithStar("StarFail", 1);
        // The sword starts at star 1 and carries five 聚星石, one protection stone and 500 money.
        run("ti supergive StarFail 聚星石 0 5", "ti supergive StarFail 掉星保护石 0 1", "money StarFail 500",
                "gui StarFail put 装备rpg_slot_2 0", "gui StarFail put 装备rpg_slot_3 2");
        // A rate of -10 makes every roll fail.
        String before = setFormula("successProbability", "-10");
        try {
            String printed = run("gui StarFail click 按钮rpg_button_click", "gui StarFail click 按钮rpg_button_click",
                    "gui StarFail click 按钮rpg_button_click");
            // The three attempts give, in order: protection keeps star 1, the star drops from 1 to
            // 0, and at star 0 it cannot drop further.
            assertTrue(printed.matches("(?s).*失败了！ 保护石生效\n.*失败了！ 1->0\n.*失败了！ 但是不能再掉级了\n"), printed);
            String state = run("gui StarFail show", "inv StarFail", "money StarFail", "papi StarFail %ti_juxing%");
            // The sword ends at +0, and the protection stone in slot_3 is used up.
            assertTrue(state.contains("slot_2]: DIAMOND_SWORD x1 §f普通长剑 §7[未觉醒] §e+0") && state.contains("slot_3]: empty"), state);
            // Stones, materials and money are all used up; the counter counts every attempt.
            assertTrue(state.contains("(main hand: slot 0):\n[money] StarFail: 0.0\n[papi] 3"), state);
        } finally {
            setFormula("successProbability", before);
        }
    }

    @Test
    void buttonAndSlotsRefuseWrongInputAndAFullStar() {
        Player player = swordWithStar("StarNo", 0);
        run("ti supergive StarNo 精铁锭 0 1");
        // Clicking with no sword in slot_2 is refused.
        assertTrue(run("gui StarNo click 按钮rpg_button_click", "gui StarNo show").contains("label 文字: 请放入需要强化的装备"));
        run("gui StarNo close");
        // The 精铁锭 from inventory slot 1 is refused by both slots, while the sword is accepted in
        // slot_2.
        assertTrue(run("gui StarNo put 装备rpg_slot_2 1", "gui StarNo put 装备rpg_slot_2 0", "gui StarNo put 装备rpg_slot_3 1")
                .matches("(?s).*slot_2: click cancelled.*slot_2: DIAMOND_SWORD.*slot_3: click cancelled.*"));
        // With no money, the refusal comes before the materials are checked.
        assertTrue(run("gui StarNo click 按钮rpg_button_click", "gui StarNo show").contains("label 文字: 您的金币不足"));
        run("gui StarNo close", "money StarNo 1000");
        assertTrue(run("gui StarNo click 按钮rpg_button_click", "gui StarNo show").contains("label 文字: 您的强化材料不足"));

        // The sword is taken out so its star can be rewritten in inventory slot 0.
        run("gui StarNo close", "gui StarNo take 装备rpg_slot_2");
        setStar(player, 5);
        run("ti supergive StarNo 聚星石 0 6", "gui StarNo put 装备rpg_slot_2 0");
        // At star 5 the button reports a full star even though stones and money are present.
        assertTrue(run("gui StarNo click 按钮rpg_button_click", "gui StarNo show").contains("label 文字: 聚星等级已满"));
        String state = run("money StarNo", "inv StarNo");
        // None of the refusals took money or stones.
        assertTrue(state.contains("StarNo: 1000.0") && state.contains("GLOWSTONE_DUST x6"), state);
    }
}
