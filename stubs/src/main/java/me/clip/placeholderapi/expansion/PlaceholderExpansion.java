package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;

/** Stand-in for PlaceholderAPI's expansion: answers %identifier_params% once registered. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value for params, or null when the expansion does not know them. */
    public abstract String onPlaceholderRequest(Player player, String params);

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
