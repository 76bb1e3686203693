// Stand-in for the Bukkit API's org.bukkit.plugin.SimplePluginManager (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimplePluginManager implements PluginManager {
    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Set<Plugin> started = new HashSet<>();

    public SimplePluginManager(Server server) {
        this.server = server;
    }

    /** Adds a loaded plug-in; it is enabled later by {@link #enablePlugins()}. */
    public synchronized void addPlugin(Plugin plugin) { plugins.add(plugin); }

    /**
     * Enables the loaded plug-ins so that each comes after the plug-ins it depends or soft-depends on
     * (and after those naming it in loadbefore), keeping load order otherwise. A plug-in whose hard
     * dependency is missing is dropped, as a real server refuses to load it. Each plug-in is started
     * once: one that disabled itself while enabling stays disabled on a later call.
     */
    public void enablePlugins() {
        List<Plugin> ordered = new ArrayList<>();
        synchronized (this) {
            for (Plugin p : List.copyOf(plugins)) {
                List<String> missing = p.getDescription().getDepend().stream().filter(d -> getPlugin(d) == null).toList();
                if (!missing.isEmpty()) {
                    server.getLogger().severe("Could not load '" + p.getName() + "': Unknown/missing dependency plugins: " + missing);
                    plugins.remove(p);
                }
            }
            List<Plugin> pending = new ArrayList<>(plugins);
            while (!pending.isEmpty()) {
                Plugin next = pending.stream().filter(p -> pending.stream().noneMatch(o -> o != p && mustComeBefore(o, p)))
                    .findFirst().orElse(pending.get(0));
                pending.remove(next);
                ordered.add(next);
            }
            plugins.clear();
            plugins.addAll(ordered);
        }
        ordered.stream().filter(started::add).forEach(this::enablePlugin);
    }

    private static boolean mustComeBefore(Plugin first, Plugin then) {
        PluginDescriptionFile d = then.getDescription();
        return d.getDepend().contains(first.getName()) || d.getSoftDepend().contains(first.getName())
            || first.getDescription().getLoadBefore().contains(then.getName());
    }

    @Override public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        // Bukkit registers the plug-in's plugin.yml commands before enabling it; this method
        // registers none.
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable, then cancels the plug-in's tasks, services and listeners. */
    @Override public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    /** Disables every plug-in, the last enabled first. */
    @Override public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) disablePlugin(all[i]);
    }

    @Override public synchronized Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().replace(' ', '_').equals(name.replace(' ', '_'))).findFirst().orElse(null);
    }

    @Override public synchronized Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    @Override public boolean isPluginEnabled(String name) { return isPluginEnabled(getPlugin(name)); }

    @Override public synchronized boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
    }

    /** Registers each @EventHandler method (public, or declared in the listener's class) in its event's HandlerList. */
    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException when the plug-in is not enabled; this stub
        // registers the listener regardless.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlerListOf(method.getParameterTypes()[0]).register(new RegisteredListener(listener, method, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    /** The HandlerList of the nearest class (the event class or a superclass) that declares static getHandlerList(). */
    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bukkit throws IllegalPluginAccessException here, with the same message.
        throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName() + ". Static getHandlerList method required!");
    }

    /** Calls the event's handlers of enabled plug-ins, LOWEST priority first; a handler that throws is logged and skipped. */
    @Override public void callEvent(Event event) {
        // Bukkit throws IllegalStateException when a synchronous event is called off the main
        // thread or an asynchronous one from it; this stub calls handlers on any thread.
        for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
            if (!r.getPlugin().isEnabled()) continue;
            try {
                r.callEvent(event);
            } catch (Throwable ex) {
                Throwable cause = ex instanceof InvocationTargetException ite ? ite.getCause() : ex;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.getPlugin().getDescription().getFullName(), cause);
            }
        }
    }
}
