// Stand-in for the Bukkit API's org.bukkit.plugin.SimpleServicesManager (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Providers per service class; the one with the highest priority (first registered on a tie) wins. */
public class SimpleServicesManager implements ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    @Override public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Bukkit calls a ServiceRegisterEvent for each registration; this stub calls no event.
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override public synchronized void unregisterAll(Plugin plugin) { providers.removeIf(r -> r.getPlugin() == plugin); }

    @Override public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> r = getRegistration(service);
        return r == null ? null : r.getProvider();
    }

    @SuppressWarnings("unchecked")
    @Override public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.stream().filter(r -> r.getService() == service)
            .max(Comparator.comparing(r -> r.getPriority())).orElse(null);
    }

    /** The providers of that service, the highest priority first. */
    @SuppressWarnings("unchecked")
    @Override public synchronized <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        return providers.stream().filter(r -> r.getService() == service).sorted(Comparator.comparing(r -> r.getPriority(), Comparator.reverseOrder()))
            .map(r -> (RegisteredServiceProvider<T>) r).toList();
    }
}
