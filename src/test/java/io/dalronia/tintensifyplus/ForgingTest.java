/*
 * Tests forging. Using a drawing opens the forging screen with a preview, material counts, lucky
 * stone checkboxes, a success rate and a cost. ti dzb1 forges and takes materials, one lucky stone
 * and money, and ti dzb2 closes the screen and hands over the bound product. Closing with a full
 * inventory sends the product by mail. Refusals show their message and take nothing. show prints
 * the open screen, and shows repeats it until the text appears.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.germ.germplugin.api.dynamic.gui.GuiManager;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class ForgingTest extends ServerTest {

    private static String show(String name) {
        return run("gui " + name + " show");
    }

    /** Shows NAME's screen until it holds TEXT (refreshes run asynchronously). */
    private static boolean shows(String name, String text) {
        return until(text, "gui " + name + " show").contains(text);
    }

    @Test
    void drawingOpensTheScreenAndDzb1ForgesWithTheFirstCheckedLuckyStone() {
        Player player = join("ForgeOk");
        run("ti give ForgeOk 普通长剑图纸 1", "ti supergive ForgeOk 精铁锭 0 5", "ti supergive ForgeOk 1级幸运石 0 2",
                "ti supergive ForgeOk 3级幸运石 0 1", "money ForgeOk 1000", "use ForgeOk");
        String screen = show("ForgeOk");
        assertTrue(screen.contains("slot 预览装备 [预览装备]: DIAMOND_SWORD x1 §f普通长剑"), screen);
        assertTrue(screen.contains("slot 锻造需求预览/1_slot [1_slot]: IRON_INGOT x1 §f精铁锭"), screen);
        // The material label reads owned over required, here 5 owned and 2 needed.
        assertTrue(screen.contains("label 锻造需求预览/1_label: 5 / 2\n"), screen);
        assertTrue(screen.contains("checkbox 1级幸运宝石: [ ]\n"), screen);
        // The level 2 box is hidden, and the player holds no 2级幸运石.
        assertTrue(screen.contains("checkbox 2级幸运宝石: [ ] (hidden)"), screen);
        assertTrue(screen.contains("checkbox 3级幸运宝石: [ ]\n"), screen);
        assertTrue(screen.contains("label 锻造成功率: 锻造成功率: 100%"), screen);
        assertTrue(screen.contains("label 需求金币: 需要金币: 100"), screen);

        // Both boxes are checked. The rate rises by only 10 points, and afterwards one of the two
        // 1级 stones is gone while the 3级 stone is kept.
        run("gui ForgeOk check 3级幸运宝石", "gui ForgeOk check 1级幸运宝石");
        assertTrue(show("ForgeOk").contains("锻造成功率: 110%"));
        // The second dzb1 does not forge again, and only the reply asking the player to wait is
        // added.
        String forged = run("as ForgeOk ti dzb1", "as ForgeOk ti dzb1");
        assertTrue(forged.contains("[to ForgeOk] &a锻造成功！\n[to ForgeOk] 锻造完成，关闭界面即可领取装备\n"
                + "[to ForgeOk] 请稍等一会哦"), forged);
        String inventory = run("inv ForgeOk", "money ForgeOk", "papi ForgeOk %ti_duanzao%");
        // 5 - 2 leaves 3 ingots.
        assertTrue(inventory.contains("IRON_INGOT x3") && inventory.contains("EMERALD x1 §a1级幸运石")
                && inventory.contains("EMERALD x1 §d3级幸运石"), inventory);
        // 1000 - 100 leaves 900, and the forging counter shows 1.
        assertTrue(inventory.contains("[money] ForgeOk: 900.0") && inventory.contains("[papi] 1"), inventory);
        // The product is held back until the screen is closed or dzb2 runs.
        assertFalse(inventory.contains("DIAMOND_SWORD"), inventory);
        // After the asynchronous refresh, the tooltip shows one 1级 stone left.
        assertTrue(shows("ForgeOk", "checkbox 1级幸运宝石: [ ]\n      tooltip: &c加成: 10% | &c拥有数量: 1"));

        run("as ForgeOk ti dzb2");
        assertNull(GuiManager.getOpenedGui(player, "装备锻造"));
        assertTrue(run("inv ForgeOk").matches("(?s).*DIAMOND_SWORD x1 §f普通长剑.*soulbound=ForgeOk.*"));
    }

    @Test
    void closingHandsOverTheProductByMailWhenTheInventoryIsFull() {
        join("ForgeFull");
        run("ti give ForgeFull 普通长剑图纸 1", "ti supergive ForgeFull 精铁锭 0 2", "money ForgeFull 100",
                "as ForgeFull ti open forge", "as ForgeFull ti dzb1", "ti give ForgeFull 普通长剑 35");
        String mail = run("gui ForgeFull close", "mail ForgeFull");
        assertTrue(mail.contains("[mail] ForgeFull: 1 mail(s)") && mail.contains("items: DIAMOND_SWORD x1 §f普通长剑"), mail);
        // 100 - 100 leaves 0.
        assertTrue(run("money ForgeFull").contains("ForgeFull: 0.0"));
    }

    @Test
    void dzb1RefusesWithoutDrawingMoneyOrMaterialsAndTakesNothing() {
        join("ForgeNo");
        // Without a drawing in hand, dzb1 opens a message screen.
        assertTrue(run("as ForgeNo ti dzb1", "gui ForgeNo show").contains("label 文字: 请手持锻造图纸"));
        run("gui ForgeNo close", "ti give ForgeNo 普通长剑 1", "use ForgeNo");
        // Using an item that is not a drawing opens nothing.
        assertTrue(run("gui ForgeNo show").contains("no screen open"));

        run("ti give ForgeNo 普通长剑图纸 1", "hold ForgeNo 1", "ti supergive ForgeNo 精铁锭 0 1", "use ForgeNo");
        StandInServer.ticks(8);
        String noMoney = run("as ForgeNo ti dzb1", "gui ForgeNo show");
        assertTrue(noMoney.contains("label 文字: 您的金币不足"), noMoney);
        // §c colours the material count red, with 1 owned against 2 needed.
        assertTrue(noMoney.contains("label 锻造需求预览/1_label: §c1 / 2"), noMoney);

        run("gui ForgeNo close", "money ForgeNo 1000");
        StandInServer.ticks(8);
        String noMaterial = run("as ForgeNo ti dzb1", "gui ForgeNo show", "inv ForgeNo", "money ForgeNo");
        assertTrue(noMaterial.contains("label 文字: 您的锻造材料不足"), noMaterial);
        // Neither the single ingot nor the 1000 money is taken when materials are short.
        assertTrue(noMaterial.contains("IRON_INGOT x1") && noMaterial.contains("ForgeNo: 1000.0"), noMaterial);
    }
}
