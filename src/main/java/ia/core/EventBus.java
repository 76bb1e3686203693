package ia.core;

import dev.lone.itemsadder.Main;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class EventBus {
    /**
     * The events the plug-in is firing itself, while their listeners run.
     */
    private static final Set<Event> fired = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Fires the event to every listener; true when no listener cancelled it.
     */
    public static boolean callEvent(Event event) {
        fired.add(event);
        try {
            Bukkit.getPluginManager().callEvent(event);
        } finally {
            fired.remove(event);
        }
        return !(event instanceof Cancellable && ((Cancellable) event).isCancelled());
    }

    public static void register(Listener listener, Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static void unregister(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    /**
     * True for an event the plug-in fired itself (callEvent), e.g. a placement probe, which its own
     * handlers skip.
     */
    public static boolean shouldIgnore(Event event) {
        return fired.contains(event);
    }

    /**
     * True when the plug-in is not enabled (being disabled or not started).
     */
    public static boolean isDisabled() {
        return Main.getInstance() == null || !Main.getInstance().isEnabled();
    }
}
