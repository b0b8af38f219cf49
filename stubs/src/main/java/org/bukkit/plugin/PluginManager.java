package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in for Bukkit's plug-in manager: @EventHandler methods found by reflection, called by priority. */
public class PluginManager {

    /** One registered method (a plain class: Kilim's weaver cannot read records). */
    private static final class Handler {
        final Object listener;
        final Method method;
        final EventHandler info;
        final String owner;

        Handler(Object listener, Method method, EventHandler info, String owner) {
            this.listener = listener;
            this.method = method;
            this.info = info;
            this.owner = owner;
        }
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** Registers every one-argument @EventHandler method (public or declared) taking an Event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, a null plug-in is accepted (its owner shows as ?) and the event type
        // needs no getHandlerList.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && !method.isBridge() && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, info, plugin == null ? "?" : plugin.getName()));
            }
        }
    }

    /** Runs the matching handlers on the calling thread, LOWEST first; handler exceptions are printed. */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            // Matches by instanceof, so a handler taking Event or PlayerEvent gets every such
            // event, which Bukkit refuses at registration.
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.info.priority()));
        for (Handler handler : matching) {
            if (handler.info.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                System.out.println("[SEVERE] Could not pass event " + event.getEventName() + " to " + handler.owner);
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
