// Stand-in for the Bukkit API's org.bukkit.event.inventory.PrepareGrindstoneEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's event narrows getInventory to GrindstoneInventory; this stub keeps the inherited
 * Inventory.
 */
public class PrepareGrindstoneEvent extends PrepareInventoryResultEvent {
    private static final HandlerList handlers = new HandlerList();

    public PrepareGrindstoneEvent(InventoryView inventory, ItemStack result) { super(inventory, result); }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
