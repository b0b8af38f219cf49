/*
 * Checks the suit attribute sources the plug-in pushes: one for quality tiers and one for tiers of
 * quality plus talent, counted from equipment in Germ armor slots. Pieces are placed by console
 * armor lines or directly through GermSlotAPI. An update is triggered by a join, the inventory
 * screen, a click event or a direct updatePlayerSuit call. Because updates may run later, the
 * tests wait until the source or its value appears.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.germ.germplugin.api.GermSlotAPI;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.SuitAttributeImpl;


import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.serverct.ersha.api.AttributeAPI;

class SuitAttributeTest extends ServerTest {

    /**
     * Name of the quality tier's attribute source; once this key is among the player's sources, an
     * update has run.
     */
    private static final String QUALITY = "seabird301_quality_attribute";

    private static String sources(Player player) {
        // Joins all the player's attribute sources into one text, searched for lines such as name:
        // [values].
        return String.join("\n", AttributeAPI.getAttrData(player).describe());
    }

    /** Two different common pieces in Germ armor slots (equal stacks count once); waits for the first join's own update. */
    private static Player twoPieces(String name) {
        Player player = join(name);
        until(() -> sources(player).contains(QUALITY));
        run("ti give " + name + " 普通长剑 2");
        // Gives the second sword a different gatherStar so the two stacks are unequal and count as
        // two pieces.
        player.getInventory().getItem(1).getTag().setInt("gatherStar", 1);
        run("armor " + name + " germplugin_armor_helmet 0",
                "armor " + name + " germplugin_armor_boots 1");
        return player;
    }

    @Test
    void joinPushesTheReachedQualityTier() {
        Player first = twoPieces("SuitJoin");
        run("quit SuitJoin");
        // Removes the source while the player is away, so only the update from the rejoin can
        // bring it back.
        AttributeAPI.takeSourceAttribute(AttributeAPI.getAttrData(first), QUALITY);
        Player player = join("SuitJoin");
        until(() -> sources(player).contains(QUALITY));
        // Two common pieces reach the common tier worth +10 attack.
        assertTrue(run("attr SuitJoin").contains(QUALITY + ": [物理攻击: 10]"));
    }

    @Test
    void inventoryScreenShowsTheTierAndAnArmorSlotClickDropsIt() {
        Player player = twoPieces("SuitGui");
        run("gui SuitGui open player_inventory");
        until(() -> sources(player).contains(QUALITY + ": [物理攻击: 10]")
                && run("gui SuitGui show").contains("[已生效]普通(2)"));
        String shown = run("gui SuitGui show");
        assertTrue(shown.contains("texture 套装属性_品质: url<->http://assets.example:3005/static/attr/Sprite-0003.png"), shown);
        // The next common tier, at four pieces, shows as not yet active.
        assertTrue(shown.contains("§c[未生效]普通(4)"), shown);

        run("gui SuitGui take helmet");
        // With the helmet taken out one piece is left. The source stays but holds nothing, and the
        // two-piece tier shows as not active.
        until(() -> sources(player).contains(QUALITY + ": []")
                && run("gui SuitGui show").contains("§c[未生效]普通(2)"));
    }

    @Test
    void shiftClickingArmorOutOfAChestRefreshesTheSuit() {
        Player player = join("SuitChest");
        until(() -> sources(player).contains(QUALITY));
        run("gui SuitChest open player_inventory");
        AttributeAPI.takeSourceAttribute(AttributeAPI.getAttrData(player), QUALITY);
        // An anonymous 27-slot inventory serves as the chest the helmet is shift-clicked out of.
        Inventory chest = new Inventory(27, 27) {
        };
        chest.setItem(0, new ItemStack(Material.IRON_HELMET));
        // The event goes through the plugin manager to the plug-in's listeners, which must push
        // the source again after it was taken above.
        Bukkit.getPluginManager().callEvent(new InventoryClickEvent(player, chest, 0, ClickType.SHIFT_LEFT));
        until(() -> sources(player).contains(QUALITY));
    }

    /** A tier counts once reached; pieces are counted per quality and per quality+talent. */
    @Test
    void tiersNeedTheirCountPerQualityAndPerQualityTalent() {
        Player player = join("SuitTier");
        until(() -> sources(player).contains(QUALITY));
        String[] items = {"普通长剑", "普通长剑", "普通长剑", "稀有长剑"};
        String[] talents = {"锋锐", "坚韧", "坚韧", "锋锐"};
        for (int i = 0; i < 4; i++) {
            ItemStack piece = ItemGenerate.generateItemStackByIndex(items[i]);
            piece.getTag().setString("talent", talents[i]);
            // A different gatherStar on each piece keeps all four stacks unequal, so each piece
            // counts.
            piece.getTag().setInt("gatherStar", i);
            GermSlotAPI.saveItemStackToIdentity(player, SuitAttributeImpl.slots.get(i), piece);
        }
        // Called directly so that the attr print right after already shows the result, with no
        // waiting.
        SuitAttributeImpl.updatePlayerSuit(player);
        String printed = run("attr SuitTier");
        // 3 common pieces reach tier 2, not 4; 1 rare piece reaches nothing
        assertTrue(printed.contains(QUALITY + ": [物理攻击: 10]"), printed);
        // common 坚韧 x2 reaches its tier; 锋锐 is one piece in each of two qualities
        assertTrue(printed.contains("seabird301_talent_attribute: [物理防御: 20]"), printed);
    }
}
