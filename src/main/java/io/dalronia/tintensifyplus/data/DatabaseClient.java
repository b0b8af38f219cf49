/*
 * Keeps one cached PlayerIntensifyData object per player name in a concurrent map. The first
 * request for a name loads it from the SQL client, or inserts a zeroed row when none is stored.
 * init() must run first: it binds the entity class and registers this listener, so quitting drops
 * the entry.
 */
package io.dalronia.tintensifyplus.data;

import io.dalronia.aoitoriproject.CanaryClientImpl;
import io.dalronia.aoitoriproject.database.orm.SQLClient;
import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.data.entity.PlayerIntensifyData;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class DatabaseClient implements Listener {

    /**
     * Read once when this class is initialized; the entity's add methods persist through this
     * field.
     */
    public static SQLClient sqlClient = CanaryClientImpl.sqlClient;

    public static void init() {
        sqlClient.bindEntity(PlayerIntensifyData.class);
        Bukkit.getPluginManager().registerEvents(new DatabaseClient(), TIntensifyPlus.plugin);
    }

    public static ConcurrentHashMap<String, PlayerIntensifyData> playerIntensifyData = new ConcurrentHashMap<>();

    @EventHandler
    public void whenPlayerQuitServer(PlayerQuitEvent event) {
        var player = event.getPlayer();
        // Only the in-memory entry goes away, so the next lookup reads the stored row again.
        playerIntensifyData.remove(player.getName());
    }

    public static PlayerIntensifyData getPlayerIntensifyData(String playerName) {
        // The loader runs only while the name has no entry, so repeated calls return the same
        // mutable object.
        return playerIntensifyData.computeIfAbsent(playerName, k -> {
            var playerIntensifyDataList = sqlClient.query(PlayerIntensifyData.class, z -> z.playerName = playerName);
            // A null result and an empty list are both treated as no stored row.
            if (playerIntensifyDataList == null || playerIntensifyDataList.isEmpty()) {
                // No stored row for this player yet: create one with all counters at zero
                var playerIntensifyData = new PlayerIntensifyData();
                playerIntensifyData.playerName = playerName;
                playerIntensifyData.clean();
                return sqlClient.insert(playerIntensifyData);
            } else {
                // If several rows match, the first in the list is used.
                return playerIntensifyDataList.get(0);
            }
        });
    }
}
