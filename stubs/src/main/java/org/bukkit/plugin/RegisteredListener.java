// Stand-in for the Bukkit API's org.bukkit.plugin.RegisteredListener (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** One @EventHandler method of a listener, as registered in a HandlerList. */
public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final Class<?> eventClass;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener;
        this.method = method;
        this.eventClass = method.getParameterTypes()[0];
        this.priority = priority;
        this.plugin = plugin;
        this.ignoreCancelled = ignoreCancelled;
    }

    public Listener getListener() { return listener; }
    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }

    /** Calls the method unless the event is not of its parameter type, or is cancelled and this ignores cancelled events. */
    public void callEvent(Event event) throws ReflectiveOperationException {
        if (ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) return;
        // Bukkit throws EventException here; this stub lets method.invoke throw
        // InvocationTargetException around the handler's error.
        if (eventClass.isInstance(event)) method.invoke(listener, event);
    }
}
