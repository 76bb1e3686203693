// Stand-in for the Bukkit API's org.bukkit.plugin.RegisteredServiceProvider (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

/**
 * Unlike Bukkit's class, this stub is not Comparable by priority.
 */
public class RegisteredServiceProvider<T> {
    private final Class<T> service;
    private final Plugin plugin;
    private final T provider;
    private final ServicePriority priority;

    public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
        this.service = service;
        this.provider = provider;
        this.priority = priority;
        this.plugin = plugin;
    }

    public Class<T> getService() { return service; }
    public Plugin getPlugin() { return plugin; }
    public T getProvider() { return provider; }
    public ServicePriority getPriority() { return priority; }
}
