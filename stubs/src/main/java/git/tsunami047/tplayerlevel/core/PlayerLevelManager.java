package git.tsunami047.tplayerlevel.core;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for TPlayerLevel's level manager: levels by player name (case-insensitive, 0 when unset). */
public final class PlayerLevelManager {

    private static final Map<String, Integer> LEVELS = new ConcurrentHashMap<>();

    private PlayerLevelManager() {
    }

    public static TotalExp getPlayerTotalExp(String name) {
        return new TotalExp(LEVELS.getOrDefault(name.toLowerCase(Locale.ROOT), 0));
    }

    public static void setLevel(String name, int level) {
        LEVELS.put(name.toLowerCase(Locale.ROOT), level);
    }

    /** A player's level record. */
    public static final class TotalExp {
        public final int level;

        TotalExp(int level) {
            this.level = level;
        }
    }
}
