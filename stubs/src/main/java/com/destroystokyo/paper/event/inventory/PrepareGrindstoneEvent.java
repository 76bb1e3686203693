// Stand-in for the Paper API's com.destroystokyo.paper.event.inventory.PrepareGrindstoneEvent (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.PrepareInventoryResultEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Paper's older grindstone event (servers without Bukkit's); the stand-in server fires Bukkit's. */
public class PrepareGrindstoneEvent extends PrepareInventoryResultEvent {
    private static final HandlerList handlers = new HandlerList();

    public PrepareGrindstoneEvent(InventoryView inventory, ItemStack result) { super(inventory, result); }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
