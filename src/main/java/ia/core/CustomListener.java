package ia.core;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * A listener of the plug-in, registered on the event bus and removed from it by unregister().
 */
public interface CustomListener extends Listener, Unregisterable {
    /**
     * Adds this listener to the event bus for the plug-in; unregister() takes it off again.
     */
    default void register(Plugin plugin) {
        EventBus.register(this, plugin);
    }

    @Override
    default void unregister() {
        EventBus.unregister(this);
    }
}
