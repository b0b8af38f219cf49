package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.germ.germplugin.api.dynamic.gui.GuiManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TestScreenAndReloadTest extends ServerTest {

    @Test
    void testScreenPrintsWhatIsPostedAndAnswersOk() {
        Player player = join("TestScreen");
        String out = run("op TestScreen", "as TestScreen ti test 进化界面", "as TestScreen ti test 天赋觉醒");
        assertTrue(out.contains("[to TestScreen] §6[TI] §f进化界面 界面不存在") && out.contains("opened 天赋觉醒"), out);
        Map<String, Object> response = new HashMap<>();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            GuiManager.getOpenedGui(player, "天赋觉醒").onReceivePost("tintensify/test", Map.of("slot", "装备rpg_slot_1"), response);
        } finally {
            System.setOut(console);
        }
        assertEquals("tintensify/test\nslot: 装备rpg_slot_1\n", printed.toString(StandardCharsets.UTF_8).replace("\r", ""));
        assertEquals(Map.of("status", "OK"), response);
        run("gui TestScreen close");
    }

    @Test
    void germReloadClosesOpenScreensAndReturnsTheirItems() {
        join("GermReload");
        String out = run("ti give GermReload 普通长剑 1", "as GermReload ti tfjx", "gui GermReload put 装备rpg_slot_1 0",
                "germreload", "gui GermReload show", "inv GermReload");
        assertTrue(out.contains("[gui GermReload] closed 天赋觉醒") && out.contains("[gui GermReload] no screen open"), out);
        assertTrue(out.contains("0: DIAMOND_SWORD x1 §f普通长剑"), out);
    }
}
