/*
 * Checks the ti_ placeholders, which show per-player counters stored as PlayerIntensifyData rows.
 * Counters change through the plug-in's cached row and are then read back both through
 * PlaceholderAPI and through a new ORM client on the same database file. Reading a placeholder for
 * a player with no row creates the row. Quitting drops the cached row, so on rejoin the row is
 * read again.
 */
package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dalronia.aoitoriproject.database.orm.SQLClient;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.data.entity.PlayerIntensifyData;
import me.clip.placeholderapi.PlaceholderAPI;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class PlaceholderCounterTest extends ServerTest {

    /**
     * All eight counter placeholders, in the same order the counter test adds to them, so their
     * printed values read 1 to 8.
     */
    private static final String ALL = "%ti_duanzao% %ti_juxing% %ti_jinhua% %ti_tianfujuexing% %ti_tianfuchongsheng% "
            + "%ti_juanzhouqianghua% %ti_juanzhouchaixie% %ti_baoshi%";

    /** A new ORM client on the server's database file (same URL as CanaryClientImpl). */
    private static SQLClient fresh() {
        // The aoitori.db.url system property, when set, overrides the default H2 file database
        // named aoitori in the server folder.
        return new SQLClient(System.getProperty("aoitori.db.url",
                "jdbc:h2:file:" + new File(StandInServer.serverDir(), "aoitori").getAbsolutePath()));
    }

    private static List<PlayerIntensifyData> rows(String name) {
        // Builds a new client for every query, so each result comes from the database and not from
        // the plug-in's cache.
        return fresh().query(PlayerIntensifyData.class, z -> z.playerName = name);
    }

    @Test
    void newPlayerReadsZerosCreatesTheRowAndUnknownStays() {
        join("CounterNew");
        // Joining alone writes no row; the first placeholder read writes one with every counter at
        // zero.
        assertTrue(rows("CounterNew").isEmpty());
        assertTrue(run("papi CounterNew %ti_duanzao% %ti_baoshi%").contains("[papi] 0 0\n"));
        assertEquals(1, rows("CounterNew").size());
        assertEquals(0, rows("CounterNew").get(0).getBaoshi());
        // Placeholder names match regardless of case, while an unknown name is left as its raw
        // text.
        String printed = run("papi CounterNew %TI_DuanZao% %ti_nosuch%");
        assertTrue(printed.contains("[papi] 0 %ti_nosuch%\n"), printed);
        // Without a player (offline) a counter is unknown too.
        assertEquals("%ti_duanzao%", PlaceholderAPI.setPlaceholders(null, "%ti_duanzao%"));
    }

    @Test
    void eachPlaceholderShowsItsCounterAndANewClientReadsItBack() {
        join("CounterOther");
        join("CounterEight");
        // Creates another player's row first, so the final check shows the adds changed only
        // CounterEight's row.
        run("papi CounterOther %ti_duanzao%");
        PlayerIntensifyData data = DatabaseClient.getPlayerIntensifyData("CounterEight");
        // Adder i runs i + 1 times, so the counters end at 1 to 8 in the order of ALL.
        List<Runnable> adds = List.of(data::addDuanZao, data::addJuXing, data::addJinHua, data::addJueXing,
                data::addChongSheng, data::addJuanZhou, data::addJuanZhouChaiXie, data::addBaoShi);
        for (int i = 0; i < adds.size(); i++) {
            for (int n = 0; n <= i; n++) {
                adds.get(i).run();
            }
        }
        String printed = run("papi CounterEight " + ALL);
        assertTrue(printed.contains("[papi] 1 2 3 4 5 6 7 8\n"), printed);

        PlayerIntensifyData stored = rows("CounterEight").get(0);
        // The stored row keeps the cached row's id, so the adds updated that row and did not
        // insert a new one.
        assertEquals(data.getId(), stored.getId());
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), List.of(stored.getDuanZao(), stored.getJuXing(), stored.getJinHua(),
                stored.getJueXing(), stored.getChongSheng(), stored.getJuanZhou(), stored.getJuanZhouChaiXie(), stored.getBaoshi()));
        PlayerIntensifyData other = rows("CounterOther").get(0);
        assertEquals(0, other.getDuanZao());
        assertEquals(0, other.getBaoshi());
    }

    @Test
    void quitDropsTheCachedRowSoARejoinReadsTheDatabase() {
        join("CounterQuit");
        // This add creates and caches the row before the quit.
        DatabaseClient.getPlayerIntensifyData("CounterQuit").addJinHua();
        run("quit CounterQuit");
        // Changed behind the plug-in's back while the player is away
        PlayerIntensifyData row = rows("CounterQuit").get(0);
        row.jinHua = 7;
        // Writes 7 through a separate client that the plug-in's cache knows nothing about, so
        // reading 7 after the rejoin shows that the row came from the database.
        fresh().apply(row);
        join("CounterQuit");
        String printed = run("papi CounterQuit %ti_jinhua%");
        assertTrue(printed.contains("[papi] 7\n"), printed);
    }
}
