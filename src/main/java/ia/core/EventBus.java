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
     * The events callEvent is firing: the plug-in's own.
     */
    private static final Set<Event> firing = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Fires the event to every listener; true when no listener cancelled it.
     */
    public static boolean callEvent(Event event) {
        // Added before firing and removed in finally, so shouldIgnore is true only while listeners
        // see this event, even if one throws. The set matches by identity, not equals, and is
        // synchronized.
        firing.add(event);
        try {
            Bukkit.getPluginManager().callEvent(event);
        } finally {
            firing.remove(event);
        }
        // Read after every listener has run; an event that cannot be cancelled always counts as
        // allowed.
        return !(event instanceof Cancellable && ((Cancellable) event).isCancelled());
    }

    /**
     * True for an event the plug-in fired itself (through callEvent), which its own handlers skip.
     */
    public static boolean shouldIgnore(Event event) {
        return firing.contains(event);
    }

    public static void register(Listener listener, Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static void unregister(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    /**
     * True when the plug-in is not enabled (being disabled or not started).
     */
    public static boolean isDisabled() {
        return Main.getInstance() == null || !Main.getInstance().isEnabled();
    }
}
