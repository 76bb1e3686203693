package ia.core;

import org.bukkit.event.Listener;

/**
 * A listener of the plug-in, removed from the event bus by unregister().
 */
public interface CustomListener extends Listener, Unregisterable {
    @Override
    default void unregister() {
        EventBus.unregister(this);
    }
}
