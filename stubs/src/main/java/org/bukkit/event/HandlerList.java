// Stand-in for the Bukkit API's org.bukkit.event.HandlerList (stubs/: not shipped with the plug-in).
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The registered handlers of one event class; every list made is also kept in a static list of all lists. */
public class HandlerList {
    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();
    private RegisteredListener[] baked;

    public HandlerList() {
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        // A listener added twice is kept twice. Bukkit's HandlerList throws IllegalStateException
        // for a listener already registered.
        handlers.add(listener);
        baked = null;
    }

    public synchronized void unregister(Listener listener) {
        if (handlers.removeIf(r -> r.getListener() == listener)) baked = null;
    }

    public synchronized void unregister(Plugin plugin) {
        if (handlers.removeIf(r -> r.getPlugin() == plugin)) baked = null;
    }

    /** The handlers by priority, LOWEST first, in registration order within one priority. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        if (baked == null) {
            baked = handlers.stream().sorted(Comparator.comparing(RegisteredListener::getPriority)).toArray(RegisteredListener[]::new);
        }
        return baked;
    }

    public static void unregisterAll() {
        for (HandlerList h : lists()) {
            synchronized (h) {
                h.handlers.clear();
                h.baked = null;
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList h : lists()) h.unregister(plugin);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList h : lists()) h.unregister(listener);
    }

    private static List<HandlerList> lists() {
        synchronized (ALL_LISTS) {
            return new ArrayList<>(ALL_LISTS);
        }
    }
}
