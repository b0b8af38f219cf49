package org.bukkit.event;

/** Stand-in for Bukkit's Event: anything PluginManager.callEvent hands to @EventHandler methods. */
public abstract class Event {

    /**
     * Unlike Bukkit's Event, no getHandlers or HandlerList is required.
     */
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
