package ia.core;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Handles a Bukkit event in which a custom item was used; equipped is the stack in the hand.
 */
@FunctionalInterface
public interface ActionFactory {
    void handle(Event event, CustomItem item, ItemStack equipped);
}
