package org.serverct.ersha.api;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;
import org.serverct.ersha.attribute.data.AttributeData;

/**
 * Stand-in for AttributePlus's API: attribute data per player. Adding and taking sources change
 * the sources only; updateAttribute recomputes the player's totals.
 */
public final class AttributeAPI {

    private static final Map<UUID, AttributeData> DATA = new ConcurrentHashMap<>();

    private AttributeAPI() {
    }

    public static AttributeData getAttrData(Player player) {
        return DATA.computeIfAbsent(player.getUniqueId(), uuid -> new AttributeData());
    }

    public static void takeSourceAttribute(AttributeData data, String source) {
        data.takeSource(source);
    }

    public static void addSourceAttribute(AttributeData data, String source, List<String> lines) {
        data.addSource(source, lines);
    }

    public static void updateAttribute(Player player) {
        getAttrData(player).update();
    }
}
