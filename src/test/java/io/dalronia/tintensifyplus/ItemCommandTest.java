/*
 * Drives the item commands through console lines on the server shared by all tests, then checks
 * the receiving player's inventory slots, printed inventory, mail and attribute output. Each test
 * joins its own player name, so inventories start empty and the order of gives decides which slot
 * each item lands in. One test puts extra keys into the static index maps of ItemGenerate and
 * removes them in a finally block, because those maps stay shared with every later test in the
 * same JVM.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.tintensifyplus.commands.sub.SubCommandGet;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.TIntensifyAPI;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.serverct.ersha.api.AttributeAPI;

/** The item jobs: /ti give, /ti get, /ti supergive, their tab completion and TIntensifyAPI. */
class ItemCommandTest extends ServerTest {

    /**
     * One index for each kind the give command hands out: equipment, gem, scroll, drawing and
     * evolution stone. The first test gives them in this order, so they fill inventory slots 0 to
     * 4.
     */
    static final String[] KINDS = {"普通长剑", "1级攻击宝石", "1级剑类卷轴", "普通长剑图纸", "普通长剑进化石"};

    /**
     * Expects the stack to have item meta; the names compared against it keep their colour codes.
     */
    static String name(ItemStack item) {
        return item.getItemMeta().getDisplayName();
    }

    @Test
    void giveHandsOutEachKindWithLoreAndRefreshesAttributes() {
        Player p = join("ItemsGive");
        // Adds a probe source first. The later attr check expects exactly the probe's 7.0, so
        // giving the items refreshes attributes without adding the unequipped items or dropping
        // the probe.
        AttributeAPI.addSourceAttribute(AttributeAPI.getAttrData(p), "probe", List.of("物理攻击: 7"));
        for (String index : KINDS) {
            run("ti give ItemsGive " + index);
        }
        String inv = run("inv ItemsGive");
        // Each lore line is matched as a substring of the printed inventory. The scroll line keeps
        // its trailing space so it cannot match a longer value such as +20.
        for (String text : new String[]{"§f普通长剑 §7[未觉醒] §e+0", "§7物理攻击: +10 §e(+0.0) §b(+0.0)", "§a一级攻击宝石",
                "§7物理攻击: +5", "§a一级剑类卷轴", "§7物理攻击: +2 ", "§f普通长剑图纸", "§7锻造: 普通长剑", "§f普通长剑进化石",
                "§7进阶: 普通长剑 → 稀有长剑"}) {
            assertTrue(inv.contains(text), text);
        }
        assertTrue(run("attr ItemsGive").contains("物理攻击=7.0"));
        // The five kinds took slots 0 to 4, so the three level-2 gems land in slot 5 as one stack
        // of 3.
        run("ti give ItemsGive 2级攻击宝石 3");
        assertEquals(3, p.getInventory().getItem(5).getAmount());
        assertEquals("§9二级攻击宝石", name(p.getInventory().getItem(5)));
    }

    @Test
    void giveAnswersUnknownIndexAndMissingArgument() {
        Player p = join("ItemsBad");
        // An unknown index and a missing index argument both print a message and give nothing, so
        // slot 0 stays null.
        assertTrue(run("ti give ItemsBad nosuch").contains("nosuch 物品不存在"));
        assertTrue(run("ti give ItemsBad").contains("用法: /ti give <player> <index> [amount]"));
        assertNull(p.getInventory().getItem(0));
    }

    @Test
    void getGivesTheSendingPlayer() {
        Player p = join("ItemsGet");
        run("op ItemsGet");
        // get takes no player name, so the amount of 2 goes to the sender's first free slot.
        run("as ItemsGet ti get 1级剑类卷轴 2");
        assertEquals(2, p.getInventory().getItem(0).getAmount());
        assertEquals("§a一级剑类卷轴", name(p.getInventory().getItem(0)));
        // Errors from get go to the sending player, printed with the [to ItemsGet] prefix and the
        // plug-in's tag.
        assertTrue(run("as ItemsGet ti get nosuch").contains("[to ItemsGet] §6[TI] §fnosuch 物品不存在"));
    }

    @Test
    void whatDoesNotFitIsMailed() {
        Player p = join("ItemsFull");
        // The 36 swords fill storage slots 0 to 35, with the last of them still a sword. The two
        // gems then have no room and are mailed as a single stack of two.
        run("ti give ItemsFull 普通长剑 36", "ti give ItemsFull 1级攻击宝石 2");
        assertEquals("§f普通长剑 §7[未觉醒] §e+0", name(p.getInventory().getItem(35)));
        String mail = run("mail ItemsFull");
        assertTrue(mail.contains("ItemsFull: 1 mail(s)"), mail);
        assertTrue(mail.contains("物品重发") && mail.contains("SLIME_BALL x2 §a一级攻击宝石"), mail);
    }

    @Test
    void supergiveTakesMythicMobsAndNeigeItemsWithBind() {
        Player p = join("ItemsSuper");
        // The arguments are player, index, bind and amount. Bind 1 writes the player's name into
        // the ingot's bind tag, and an amount of 2 gives a stack of two.
        run("ti supergive ItemsSuper 精铁锭 1", "ti supergive ItemsSuper 新手礼包 0 2");
        ItemStack ingot = p.getInventory().getItem(0);
        assertEquals("§f精铁锭", name(ingot));
        assertEquals("ItemsSuper", ingot.getTag().getString("bind"));
        assertEquals(2, p.getInventory().getItem(1).getAmount());
        assertEquals("§a新手礼包", name(p.getInventory().getItem(1)));
        assertTrue(run("ti supergive ItemsSuper nosuch 1").contains("nosuch 物品不存在"));
        // Without the bind argument supergive prints its usage, because bind is required there and
        // only the amount is optional.
        assertTrue(run("ti supergive ItemsSuper 精铁锭").contains("用法: /ti supergive <player> <index> <bind> [amount]"));
    }

    @Test
    void lookupOrderPrefersEarlierKindAndOwnItems() {
        Player p = join("ItemsOrder");
        // The gem and scroll index maps also know "普通长剑", the plug-in's own index map "精铁锭".
        ItemGenerate.gemIndex.put("普通长剑", ItemGenerate.gemIndex.get("1级攻击宝石"));
        ItemGenerate.scrollIndex.put("1级攻击宝石", ItemGenerate.scrollIndex.get("1级剑类卷轴"));
        ItemGenerate.allIndex.put("精铁锭", ItemGenerate.allIndex.get("普通长剑图纸"));
        // The finally block removes the added keys even if a give fails, so later tests see the
        // maps unchanged.
        try {
            run("ti give ItemsOrder 普通长剑", "ti give ItemsOrder 1级攻击宝石", "ti supergive ItemsOrder 精铁锭 0");
        } finally {
            ItemGenerate.gemIndex.remove("普通长剑");
            ItemGenerate.scrollIndex.remove("1级攻击宝石");
            ItemGenerate.allIndex.remove("精铁锭");
        }
        // Slot 0 still holds the sword, so equipment is looked up before gems. Slot 1 holds the
        // gem, so gems come before scrolls. Slot 2 holds the drawing from the plug-in's own index,
        // so it wins over the outside item named 精铁锭.
        assertEquals("§f普通长剑 §7[未觉醒] §e+0", name(p.getInventory().getItem(0)));
        assertEquals("§a一级攻击宝石", name(p.getInventory().getItem(1)));
        assertEquals("§f普通长剑图纸", name(p.getInventory().getItem(2)));
    }

    @Test
    void tabCompletesPrefixFirstThenSubstring() {
        join("ItemsTab");
        // An empty last argument matches every key, so the number of completions equals the size
        // of allIndex.
        assertEquals(ItemGenerate.allIndex.size(), run("tab ItemsTab ti get ").split(", ").length);
        // The prefix 2 matches only the level-2 gem and scroll. Both lists are sorted because
        // completion order is not checked.
        assertEquals(sorted("[2级剑类卷轴, 2级攻击宝石]"), sorted(run("tab ItemsTab ti get 2")));
        // Nothing starts with 长剑, so every index holding it is offered (5 qualities x 4 kinds).
        assertEquals(20, run("tab ItemsTab ti get 长剑").split(", ").length);
        // Completion also works on give's third argument; the prefix 稀 matches the four rare
        // indexes.
        assertEquals(sorted("[稀有长剑, 稀有长剑图纸, 稀有长剑进化石, 稀有长剑进化石图纸]"), sorted(run("tab ItemsTab ti give ItemsTab 稀")));
        // Where both exist, prefix matches shut out the substring ones.
        assertEquals(List.of("ring", "ring_box"), SubCommandGet.getMatchingStrings(List.of("gold_ring", "ring", "ring_box"), "ring"));
    }

    /**
     * Turns a printed list such as [a, b] into a sorted list by stripping the brackets and
     * splitting on comma-space. Empty output becomes a one-element list holding the empty string.
     */
    static List<String> sorted(String printed) {
        return List.of(printed.trim().replaceAll("^\\[|]$", "").split(", ")).stream().sorted().toList();
    }

    @Test
    void apiBuildsItemsAndBindsOnlyWhenAsked() {
        assertEquals("§f普通长剑 §7[未觉醒] §e+0", name(TIntensifyAPI.getMyItemByInternalName("普通长剑")));
        // getMyItemByInternalName knows only the plug-in's own indexes and gives null for 精铁锭,
        // while getAllItem finds that item elsewhere.
        assertNull(TIntensifyAPI.getMyItemByInternalName("精铁锭"));
        assertEquals("§f精铁锭", name(TIntensifyAPI.getAllItem("精铁锭")));
        // The three-argument form takes the bind name first. With true it writes that string into
        // the bind tag, with false the tag reads back empty, and an unknown index gives null.
        assertEquals("raw name", TIntensifyAPI.getAllItem("raw name", "新手礼包", true).getTag().getString("bind"));
        assertEquals("", TIntensifyAPI.getAllItem("raw name", "1级攻击宝石", false).getTag().getString("bind"));
        assertNull(TIntensifyAPI.getAllItem("raw name", "nosuch", true));
    }
}
