package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Cancels the event, so the server does not do its vanilla outcome.
 */
public class CancelAction extends ItemAction {
    @Override
    public void run(Player player, ItemStack item, Event event) {
        // An event that cannot be cancelled is left untouched, and the action then does nothing.
        if (event instanceof Cancellable cancellable) {
            cancellable.setCancelled(true);
        }
    }
}
