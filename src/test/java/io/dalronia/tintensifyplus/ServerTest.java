package io.dalronia.tintensifyplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;

import standin.StandInServer;

/**
 * Base of the tests: one stand-in server with the plug-in enabled on the shipped defaults, started
 * once per test JVM in a fresh server folder. Tests talk to it through console lines.
 */
public abstract class ServerTest {

    private static boolean started;

    @BeforeAll
    static void startServer() throws Exception {
        if (!started) {
            // A new temporary folder, so no files from an earlier run are read.
            File dir = Files.createTempDirectory("ti-server").toFile();
            StandInServer.start(dir);
            started = true;
        }
    }

    /** Runs console lines on the server's main thread and returns what they printed. */
    protected static String run(String... lines) {
        return until(null, lines);
    }

    /**
     * Runs the lines, then (for async work) re-runs the last one every tick, at most 200 times,
     * until all printed since, the async work's own lines included, contains the text; returns it all.
     */
    protected static String until(String text, String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Captures what the server prints. The finally restores System.out even when a line
        // throws.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                StandInServer.line(line);
            }
            // Each retry ticks once and reruns the last line, so that line must be one that can
            // repeat, such as show. A null text means no retry.
            for (int i = 0; text != null && i < 200 && !bytes.toString(StandardCharsets.UTF_8).contains(text); i++) {
                StandInServer.ticks(1);
                StandInServer.line(lines[lines.length - 1]);
            }
        } finally {
            System.setOut(out);
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        // The captured output is echoed so it still appears in the test log.
        out.print(printed);
        return printed;
    }

    /** Waits (up to 10 s of ticks) until the condition holds, for work that runs later or elsewhere. */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            StandInServer.ticks(1);
        }
        // After 200 ticks without the condition, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    /** Joins a new player (each test takes its own name) and returns it. */
    protected static Player join(String name) {
        run("join " + name);
        return StandInServer.player(name);
    }
}
