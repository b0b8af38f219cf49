/*
 * Tests the gem inlay screen opened by ti open gem, with the sword in 中间上, gems in 中间左 and a lucky
 * stone or removal tool in 中间右. The cases cover an inlay and a removal with their costs and
 * returned items, refusals at each check, and that the inlay rate is rolled as a percentage. sword
 * reads the item back from the open screen, and gemsOnTheSword counts its gems through
 * EquipmentData.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.dynamic.gui.GuiManager;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.GemMapper;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;

import java.util.Set;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class GemMosaicTest extends ServerTest {

    private static String show(String name) {
        return run("gui " + name + " show");
    }

    /** Shows NAME's screen until it holds TEXT (refreshes run asynchronously). */
    private static boolean shows(String name, String text) {
        return until(text, "gui " + name + " show").contains(text);
    }

    /** Gives a sword (slot 0), gems (slot 1) and opens the inlay screen with both put in. */
    private static void openWithSwordAndGems(String name, String sword, int gems) {
        join(name);
        // The sword lands in inventory slot 0 and the gems in slot 1 before both are put into the
        // screen.
        run("ti give " + name + " " + sword + " 1", "ti give " + name + " 1级攻击宝石 " + gems, "as " + name + " ti open gem",
                "gui " + name + " put 中间上 0", "gui " + name + " put 中间左 1");
    }

    private static ItemStack sword(String name) {
        return GuiManager.getOpenedGui(StandInServer.player(name), "宝石镶嵌").getGuiPart("中间上", GermGuiSlot.class).getItemStack();
    }

    private static int gemsOnTheSword(String name) {
        return EquipmentData.readFromItemStack(sword(name)).getGems().size();
    }

    @Test
    void embedWritesTheGemAndARemovalToolTakesItOut() {
        openWithSwordAndGems("GemOk", "普通长剑", 4);
        run("ti supergive GemOk 1级幸运石 0 1", "ti supergive GemOk 宝石拆卸器 0 1", "money GemOk 1000", "gui GemOk put 中间右 0");
        // The preview includes the lucky stone placed in 中间右.
        assertTrue(shows("GemOk", "label 需求内容: 镶嵌成功率: 110% | 消耗金币: 100"));

        assertTrue(run("gui GemOk click 镶嵌").contains("[to GemOk] &a镶嵌成功！"));
        assertTrue(shows("GemOk", "slot 左宝石1 [左宝石1]: SLIME_BALL x1 §a一级攻击宝石"));
        assertTrue(sword("GemOk").getItemMeta().getLore().toString().contains("◆ 物理攻击: +5"));
        String screen = show("GemOk");
        // 4 - 1 leaves 3 gems, and the lucky stone is used up by the inlay.
        assertTrue(screen.contains("slot 中间左 [中间左]: SLIME_BALL x3") && screen.contains("slot 中间右 [中间右]: empty"), screen);
        // 1000 - 100 leaves 900, and the inlay counter shows 1.
        assertTrue(run("money GemOk", "papi GemOk %ti_baoshi%").contains("GemOk: 900.0\n[papi] 1"));

        // A second inlay is made, then the removal tool goes into 中间右.
        run("gui GemOk click 镶嵌", "gui GemOk put 中间右 1");
        String removed = run("gui GemOk take 左宝石1");
        assertTrue(removed.contains("[to GemOk] &a拆卸成功！\n[to GemOk] &f返还了您： §b宝石碎片"), removed);
        assertTrue(shows("GemOk", "slot 左宝石1 [左宝石1]: empty"));
        assertTrue(show("GemOk").contains("slot 中间右 [中间右]: empty"));
        // 900 - 100 for the second inlay leaves 800, and the removal took the remaining 50.
        assertTrue(run("money GemOk").contains("GemOk: 750.0"));

        // The next gem fills the freed key 1 and leaves gem 2 in place.
        run("gui GemOk click 镶嵌");
        assertEquals(Set.of(1, 2), EquipmentData.readFromItemStack(sword("GemOk")).getGems().keySet());

        String back = run("gui GemOk close", "inv GemOk");
        assertTrue(back.contains("PRISMARINE_SHARD x1 §b宝石碎片") && back.contains("SLIME_BALL x1 §a一级攻击宝石"), back);
        // Neither the empty gem slot placeholder nor the removal tool is handed back.
        assertTrue(!back.contains("◇ 空宝石槽") && !back.contains("SHEARS"), back);
    }

    @Test
    void slotsAndButtonRefuseWrongInputWithoutTakingAnything() {
        join("GemNo");
        run("ti give GemNo 普通长剑 1", "ti give GemNo 1级攻击宝石 3", "as GemNo ti open gem");
        // Each item put into the wrong slot is refused.
        assertTrue(run("gui GemNo put 中间上 1", "gui GemNo put 中间左 0")
                .contains("中间上: click cancelled\n[gui GemNo] 中间左: click cancelled"));
        assertTrue(run("gui GemNo click 镶嵌", "gui GemNo show").contains("label 文字: 请放入需要镶嵌宝石的装备"));
        run("gui GemNo close", "gui GemNo put 中间上 0");
        assertTrue(run("gui GemNo click 镶嵌", "gui GemNo show").contains("label 文字: 请放入宝石"));
        run("gui GemNo close", "gui GemNo put 中间左 1");
        String poor = run("gui GemNo click 镶嵌", "gui GemNo show");
        assertTrue(poor.contains("label 文字: 您的金币不足") && poor.contains("中间左 [中间左]: SLIME_BALL x3"), poor);

        // 200 pays for exactly two inlays at 100 each, which fills the common sword's gem slots.
        run("gui GemNo close", "money GemNo 200", "gui GemNo click 镶嵌", "gui GemNo click 镶嵌");
        // The slot limit is reported even with no money left, so the limit is checked before the
        // money.
        assertTrue(run("gui GemNo click 镶嵌", "gui GemNo show").contains("label 文字: 宝石镶嵌数量已经达到您的装备的上限"));
        run("gui GemNo close");
        assertTrue(run("gui GemNo take 左宝石1", "gui GemNo show").contains("label 文字: 您的金币不足"));
        run("gui GemNo close", "money GemNo 1000");
        assertTrue(run("gui GemNo take 左宝石1", "gui GemNo show").contains("label 文字: 请放入宝石拆卸器"));
        run("gui GemNo close", "ti supergive GemNo 1级幸运石 0 1", "gui GemNo put 中间右 0");
        // With no removal tool in 中间右, the removal is refused for the gem level.
        assertTrue(run("gui GemNo take 左宝石1", "gui GemNo show").contains("label 文字: 您的宝石拆卸器无法拆卸此等级宝石"));
        assertEquals(2, gemsOnTheSword("GemNo"));
        assertTrue(run("money GemNo").contains("GemNo: 1000.0"));
    }

    /**
     * The mended slip: the roll got the percentage itself, so a rate of 1 (%) always succeeded. Now
     * three tries (the rare sword has three gem slots) all succeed only with chance 1e-6.
     */
    @Test
    void embedRollTakesTheRateAsAPercentage() {
        openWithSwordAndGems("GemRoll", "稀有长剑", 3);
        run("money GemRoll 1000");
        GemMapper gem = ConfigHandler.gemMappers.get("攻击宝石");
        String rate = gem.getEmbedSuccessRate();
        gem.setEmbedSuccessRate("1");
        try {
            String printed = run("gui GemRoll click 镶嵌", "gui GemRoll click 镶嵌", "gui GemRoll click 镶嵌");
            // The limit of -1 keeps empty pieces at both ends, so the piece count minus one equals
            // the number of failure messages.
            int failures = printed.split("&a镶嵌失败！", -1).length - 1;
            assertTrue(failures > 0, printed);
            // Each successful roll adds one gem to the sword.
            assertEquals(3 - failures, gemsOnTheSword("GemRoll"));
            // 1000 - 3 × 100 leaves 700, so money is taken on failed rolls as well.
            assertTrue(run("money GemRoll").contains("GemRoll: 700.0"));
            // All three gems are used up, whether the roll succeeded or not.
            assertTrue(show("GemRoll").contains("slot 中间左 [中间左]: empty"));
        } finally {
            gem.setEmbedSuccessRate(rate);
        }
    }
}
