/*
 * Checks that each item kind's reader parses the stack its generator made, for equipment, gems,
 * scrolls, drawings and evolution stones, and that readers which check the kind return null for
 * other kinds. Data is also rebuilt into items and compared by name and lore. Shared config mapper
 * state is changed only inside try blocks whose finally restores it. Every index is swept for
 * unfilled placeholders, and the last test calls the script executor directly.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper.Quality;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.TIntensifyAPI;
import io.dalronia.tintensifyplus.core.itemdata.DrawingData;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.core.itemdata.EvolutionData;
import io.dalronia.tintensifyplus.core.itemdata.GemData;
import io.dalronia.tintensifyplus.core.itemdata.ScrollData;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Each item kind read back by its own reader from the stack its generator wrote. */
class ItemDataTest extends ServerTest {

    @Test
    void eachKindReadsBackFromTheGivenStack() {
        Player p = join("ItemsRead");
        // Given in this order to a fresh player, the five items land in slots 0 to 4, which the
        // next line relies on.
        run("ti give ItemsRead 稀有长剑", "ti give ItemsRead 3级攻击宝石", "ti give ItemsRead 2级剑类卷轴",
                "ti give ItemsRead 完美长剑进化石图纸", "ti give ItemsRead 精致长剑进化石");
        ItemStack sword = p.getInventory().getItem(0), gem = p.getInventory().getItem(1), scroll = p.getInventory().getItem(2),
                drawing = p.getInventory().getItem(3), stone = p.getInventory().getItem(4);

        EquipmentData equipment = EquipmentData.readFromItemStack(sword);
        // The config index is the base kind 長剑 without its quality prefix, and the prefix 稀有 comes
        // back as Quality.RARE.
        assertEquals("长剑", equipment.getConfigIndex());
        assertEquals(Quality.RARE, equipment.getQuality());
        assertEquals("未觉醒", equipment.getTalent());
        assertTrue(equipment.getGems().isEmpty() && equipment.getScrolls().isEmpty());
        // Rebuilt from the data alone, the sword shows what its generator wrote (the generator
        // writes the empty bonuses as "0.0", the rebuild formats them as "0").
        ItemStack rebuilt = equipment.toEquipment();
        assertEquals(sword.getItemMeta().getDisplayName(), rebuilt.getItemMeta().getDisplayName());
        // The lore is compared through its list string, so the number and order of lines must
        // match as well as their text.
        assertEquals(sword.getItemMeta().getLore().toString().replace("(+0.0)", "(+0)"), rebuilt.getItemMeta().getLore().toString());

        GemData gemData = GemData.readItemStack(gem);
        assertEquals("攻击宝石", gemData.getConfigIndex());
        // The level comes from the 3级 prefix. At level 3 the gem's attack line reads +15, against
        // +5 for the level-1 gem in the give test.
        assertEquals(3, gemData.getLevel());
        assertTrue(gem.getItemMeta().getLore().contains("§7物理攻击: +15"));

        ScrollData scrollData = ScrollData.readItemStack(scroll);
        assertEquals(2, scrollData.getLevel());
        assertEquals(1, scrollData.getEntryAmount());
        assertEquals(1, scrollData.getValues().size());
        // The level-2 scroll's rebuilt lore equals the given lore exactly, with no decimal
        // difference unlike the sword.
        assertEquals(scroll.getItemMeta().getLore(), scrollData.toScroll().getItemMeta().getLore());

        DrawingData drawingData = DrawingData.readFromItemStack(drawing);
        assertEquals(Quality.PERFECT, drawingData.getQuality());
        assertEquals(DrawingData.DrawingType.EVOLUTION_STONE, drawingData.getDrawingType());
        // The drawing for 完美长剑进化石 parses as PERFECT quality with the evolution stone type. Its
        // forged item's name, after the two-character colour code is cut off, is the stone's
        // index.
        assertEquals("完美长剑进化石", drawingData.getForgingItem().getItemMeta().getDisplayName().substring(2));

        EvolutionData evolution = EvolutionData.readFromItemStack(stone);
        assertEquals("长剑", evolution.getConfigIndex());
        // The prefix 精致 parses as Quality.EPIC.
        assertEquals(Quality.EPIC, evolution.getQuality());

        // Readers that check the kind turn away the other kinds.
        assertNull(EquipmentData.readFromItemStack(gem));
        assertNull(GemData.readItemStack(scroll));
        assertNull(ScrollData.readItemStack(gem));
        assertNull(DrawingData.readFromItemStack(sword));
        assertNull(EvolutionData.readFromItemStack(gem));
    }

    @Test
    void anEvolutionStoneNeedsNoEquipmentDrawing() {
        // Clears the drawing of the shared 长剑 mapper to show that a stone still builds and reads
        // back without it. The finally block puts the drawing back for later tests.
        EquipmentMapper mapper = ConfigHandler.equipmentMappers.get("长剑");
        EquipmentMapper.Drawing drawing = mapper.drawing;
        mapper.drawing = null;
        try {
            ItemStack stone = TIntensifyAPI.getMyItemByInternalName("精致长剑进化石");
            assertEquals(Quality.EPIC, EvolutionData.readFromItemStack(stone).getQuality());
        } finally {
            mapper.drawing = drawing;
        }
    }

    @Test
    void gemsShowInTheLoreWhateverSlotTheySitIn() {
        EquipmentData equipment = EquipmentData.readFromItemStack(TIntensifyAPI.getMyItemByInternalName("稀有长剑"));
        // One gem in slot 3 of 3, as after taking out the gems of slots 1 and 2.
        equipment.getGems().put(3, GemData.readItemStack(TIntensifyAPI.getMyItemByInternalName("2级攻击宝石")));
        ItemStack sword = equipment.toEquipment();
        List<String> lore = sword.getItemMeta().getLore();
        // The gem in slot 3 shows by its display name after the source marker, and slots 1 and 2
        // still appear as two empty-slot lines.
        assertTrue(lore.contains("§7$来$源§9二级攻击宝石"), lore.toString());
        assertEquals(2, lore.stream().filter(line -> line.contains("空宝石槽")).count());
        // Reading the rebuilt sword back keeps the gem under key 3 with level 2.
        assertEquals(2, EquipmentData.readFromItemStack(sword).getGems().get(3).getLevel());
    }

    @Test
    void everyIndexResolvesItsQualityAndLevelPlaceholders() {
        // Five qualities times four kinds must all exist as indexes, 20 in all, matching the 长剑
        // completion count in the tab test.
        for (String quality : new String[]{"普通", "稀有", "精致", "完美", "传说"}) {
            for (String kind : new String[]{"长剑", "长剑图纸", "长剑进化石", "长剑进化石图纸"}) {
                assertTrue(ItemGenerate.allIndex.containsKey(quality + kind), quality + kind);
            }
        }
        for (String index : ItemGenerate.allIndex.keySet()) {
            ItemStack item = TIntensifyAPI.getMyItemByInternalName(index);
            String shown = item.getItemMeta().getDisplayName() + item.getItemMeta().getLore();
            // A leftover % or the text null in the name or lore means a placeholder was not filled
            // for that index; the message names the index.
            assertFalse(shown.contains("%") || shown.contains("null"), index + ": " + shown);
        }
    }

    @Test
    void scriptsRunOnNashorn() {
        // A script with return statements yields its returned value as a string, here 3 * 2 = 6.
        assertEquals("6", ScriptExecutor.executeScript("var a = 3; if (a > 2) return a * 2; return 0;"));
        // A trailing % is kept, so 2.5*3 gives 7.5 and the result comes back as 7.5%.
        assertEquals("7.5%", ScriptExecutor.executeScript("2.5*3%"));
    }
}
