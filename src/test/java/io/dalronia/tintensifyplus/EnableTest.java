/*
 * Checks that enabling the plugin loads the shipped config into ConfigHandler and ItemGenerate. It
 * also checks that ti reload goes through the command framework and swaps in a new ConfigHandler
 * instance, and that non-ops are refused while unknown arguments print help.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;

import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {

    @Test
    void enableLoadsTheShippedDefaults() {
        assertNotNull(ConfigHandler.instance);
        assertEquals("&6[TI] &f", ConfigHandler.instance.pluginPrefix);
        assertEquals(5 + 1, ConfigHandler.qualityParameters.size());
        // The DEFAULT quality is stored with serial number -1.
        assertEquals(-1, ConfigHandler.qualityParameters.get(EquipmentMapper.Quality.DEFAULT).getSerialNum());
        assertFalse(ConfigHandler.equipmentMappers.isEmpty());
        assertFalse(ConfigHandler.guiYamls.isEmpty());
        assertNotNull(ConfigHandler.talentMapper.talentPool.get(EquipmentMapper.Quality.COMMON));
        assertTrue(ItemGenerate.allIndex.containsKey("普通长剑"));
        assertTrue(ItemGenerate.allIndex.containsKey("1级攻击宝石"));
    }

    @Test
    void reloadRunsThroughTheCommandFramework() {
        ConfigHandler before = ConfigHandler.instance;
        String printed = run("ti reload");
        assertTrue(printed.contains("开始重载..."), printed);
        // (?s) lets .* span the printed lines, and the elapsed time may be any decimal number of
        // seconds.
        assertTrue(printed.matches("(?s).*重载完成，耗时 [0-9.]+s.*"), printed);
        // Reference inequality proves the reload built a new instance instead of updating the old
        // one.
        assertTrue(ConfigHandler.instance != before);
        assertTrue(ItemGenerate.allIndex.containsKey("普通长剑"));
    }

    @Test
    void nonOpPlayerIsRefusedAndUnknownArgumentListsHelp() {
        join("Refused");
        // Running the command as the joined, non-op player is refused with the permission message.
        assertTrue(run("as Refused ti reload").contains("你没有权限执行此指令"));
        assertTrue(run("ti nosuch").contains("/ti reload - 重载插件配置"));
    }
}
