/*
 * Checks that the ti test command opens a known screen by name and answers a client post with
 * status OK, and that a GermPlugin reload closes an open screen and gives back the item its slot
 * held.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TestScreenAndReloadTest extends ServerTest {

    @Test
    void testScreenPrintsWhatIsPostedAndAnswersOk() {
        join("TestScreen");
        String out = run("op TestScreen", "as TestScreen ti test 进化界面", "as TestScreen ti test 天赋觉醒");
        assertTrue(out.contains("[to TestScreen] §6[TI] §f进化界面 界面不存在") && out.contains("opened 天赋觉醒"), out);
        // The post's path and content are printed before the response. \r is stripped so the
        // expected text holds with any line ending.
        assertEquals("tintensify/test\nslot: 装备rpg_slot_1\n[gui TestScreen] response {status=OK}\n",
                run("gui TestScreen post tintensify/test slot=装备rpg_slot_1").replace("\r", ""));
        run("gui TestScreen close");
    }

    @Test
    void germReloadClosesOpenScreensAndReturnsTheirItems() {
        join("GermReload");
        String out = run("ti give GermReload 普通长剑 1", "as GermReload ti tfjx", "gui GermReload put 装备rpg_slot_1 0",
                "germreload", "gui GermReload show", "inv GermReload");
        assertTrue(out.contains("[gui GermReload] closed 天赋觉醒") && out.contains("[gui GermReload] no screen open"), out);
        // The sword placed in slot_1 is back at inventory index 0.
        assertTrue(out.contains("0: DIAMOND_SWORD x1 §f普通长剑"), out);
    }
}
