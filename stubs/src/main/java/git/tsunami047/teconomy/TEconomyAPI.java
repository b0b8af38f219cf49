package git.tsunami047.teconomy;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the TEconomy plug-in: balances by player name (case-insensitive, 0 when unset). */
public final class TEconomyAPI {

    private static final Map<String, Double> BALANCES = new ConcurrentHashMap<>();

    private TEconomyAPI() {
    }

    public static double getPlayerMoney(String name) {
        return BALANCES.getOrDefault(name.toLowerCase(Locale.ROOT), 0.0);
    }

    public static void setPlayerMoney(String name, double amount) {
        BALANCES.put(name.toLowerCase(Locale.ROOT), amount);
    }

    public static boolean hasPlayerMoney(String name, double amount) {
        return getPlayerMoney(name) >= amount;
    }

    /** Takes amount from the balance; false, taking nothing, when the balance is short. */
    public static synchronized boolean withdrawPlayerMoney(String name, double amount) {
        double balance = getPlayerMoney(name);
        if (balance < amount) {
            return false;
        }
        setPlayerMoney(name, balance - amount);
        return true;
    }
}
