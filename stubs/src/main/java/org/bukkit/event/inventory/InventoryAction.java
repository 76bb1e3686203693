// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryAction (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

/** What a click does to the slot and the cursor. */
public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, PLACE_ALL, PLACE_SOME, PLACE_ONE, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP
}
