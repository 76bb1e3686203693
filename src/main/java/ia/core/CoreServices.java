package ia.core;

import org.bukkit.plugin.Plugin;

/**
 * The plug-in's services hub and item registry: one instance, created by Main.onEnable.
 */
public class CoreServices {
    private static CoreServices instance;
    final Plugin plugin;

    public CoreServices(Plugin plugin) {
        this.plugin = plugin;
        instance = this;
    }

    public static CoreServices get() {
        return instance;
    }
}
