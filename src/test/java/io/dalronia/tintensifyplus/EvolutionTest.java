/*
 * Drives the equipment evolution screen through text commands. card opens the screen with ti zbjh,
 * puts the sword from inventory slot 0 into 武器槽位 and returns a click command for the product card
 * found in the screen dump. The tests cover a full evolution with its cost, stone and counter,
 * show that the product is built from whatever equipment is in the slot at confirm time, and check
 * that a missing stone or too little money takes nothing.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.dynamic.gui.GuiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EvolutionTest extends ServerTest {

    /** Slots the sword of inventory slot 0 into a new evolution screen and returns the click line of its one card. */
    private static String card(String name) {
        // The commands repeat until the dump contains the product name, so the card is read only
        // after it has been drawn.
        String out = until("§a稀有长剑", "as " + name + " ti zbjh", "gui " + name + " put 武器槽位 0", "gui " + name + " show");
        // The tip number in the card's path varies, so the regex captures the whole path for the
        // click command.
        Matcher card = Pattern.compile("button (结果滑动组/tip\\d+/底图): local<->textures/evolution.png").matcher(out);
        assertTrue(card.find(), out);
        return "gui " + name + " click " + card.group(1);
    }

    @Test
    void evolutionTurnsTheEquipmentIntoTheProduct() {
        join("EvoUp");
        run("money EvoUp 1500", "ti give EvoUp 普通长剑 1", "ti give EvoUp 普通长剑进化石 1");
        String out = run(card("EvoUp"), "gui EvoUp show");
        // Clicking the card opens a child confirmation screen showing a cost of 1000.
        assertTrue(out.contains("screen 进化界面子界面 (child)") && out.contains("label 需求内容: 需要金币: 1000"), out);
        assertTrue(out.matches("(?s).*slot 进化石槽位 \\[tip\\d+]: SLIME_BALL x1 §f普通长剑进化石.*"), out);
        assertTrue(out.matches("(?s).*slot 产物槽位 \\[tip\\d+]: DIAMOND_SWORD x1 §a稀有长剑.*"), out);
        out = run("gui EvoUp click 确认按钮", "gui EvoUp show", "money EvoUp", "papi EvoUp %ti_jinhua%", "inv EvoUp");
        assertTrue(out.contains("[to EvoUp] &a装备进化成功！") && out.contains("[武器槽位]: DIAMOND_SWORD x1 §a稀有长剑"), out);
        // 1500 - 1000 leaves 500. The counter shows 1 and no evolution stone is left anywhere.
        assertTrue(out.contains("[money] EvoUp: 500.0") && out.contains("[papi] 1") && !out.contains("进化石"), out);
        out = run("gui EvoUp close", "inv EvoUp");
        // Reading the item after close shows that the RARE product is back in the inventory.
        assertTrue(out.contains("configIndex=长剑, quality=RARE") && out.contains("物理攻击: +20"), out);
    }

    @Test
    void evolutionGoesByTheEquipmentInTheSlotAtConfirm() {
        Player player = join("EvoSwap");
        run("money EvoSwap 1000", "ti give EvoSwap 普通长剑 1", "ti give EvoSwap 普通长剑进化石 1");
        // A copy of the sword with gatherStar 2 on its tag is prepared before the screen is
        // opened.
        ItemStack starred = player.getInventory().getItem(0).clone();
        starred.getTag().setInt("gatherStar", 2);
        run(card("EvoSwap"));
        // Swapped for another common sword while the confirmation is open
        GermGuiSlot slot = GuiManager.getOpenedGui(player, "装备进化").getGuiPart("武器槽位", GermGuiSlot.class);
        // With the confirmation open, the original sword goes back to the inventory and the
        // starred copy takes its place in the slot.
        player.getInventory().setItem(0, slot.getItemStack());
        slot.setItemStack(starred);
        String out = run("gui EvoSwap click 确认按钮", "gui EvoSwap close", "inv EvoSwap");
        assertTrue(out.contains("[to EvoSwap] &a装备进化成功！"), out);
        // The product carries gatherStar=2 from the slot item, while the original COMMON sword
        // stays in the inventory.
        assertTrue(out.contains("quality=RARE, talent=未觉醒, type=equipment, gatherStar=2") && out.contains("configIndex=长剑, quality=COMMON"), out);
    }

    @Test
    void evolutionRefusesAMissingStoneAndShortMoneyWithoutTakingAnything() {
        join("EvoNo");
        // 500 is below the 1000 cost, so the second attempt fails on money.
        run("money EvoNo 500", "ti give EvoNo 普通长剑 1");
        String card = card("EvoNo");
        String out = run(card, "gui EvoNo click 确认按钮", "gui EvoNo show", "gui EvoNo close");
        assertTrue(out.contains("label 文字: 您没有此的进化石"), out);
        out = run("ti give EvoNo 普通长剑进化石 1", card, "gui EvoNo click 确认按钮", "gui EvoNo show", "money EvoNo",
                "papi EvoNo %ti_jinhua%", "inv EvoNo");
        // A money failure leaves the sword in the slot, the balance at 500, the counter at 0 and
        // the stone back in inventory slot 0.
        assertTrue(out.contains("label 文字: 您的金币不足") && out.contains("[武器槽位]: DIAMOND_SWORD x1 §f普通长剑"), out);
        assertTrue(out.contains("[money] EvoNo: 500.0") && out.contains("[papi] 0") && out.contains("0: SLIME_BALL x1 §f普通长剑进化石"), out);
    }
}
