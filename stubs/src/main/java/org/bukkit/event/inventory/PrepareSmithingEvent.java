// Stand-in for the Bukkit API's org.bukkit.event.inventory.PrepareSmithingEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

public class PrepareSmithingEvent extends PrepareInventoryResultEvent {
    private static final HandlerList handlers = new HandlerList();

    public PrepareSmithingEvent(InventoryView inventory, ItemStack result) { super(inventory, result); }

    @Override public SmithingInventory getInventory() { return (SmithingInventory) super.getInventory(); }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
