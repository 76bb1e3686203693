// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryType (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER,
    /** A crafting table: result, then the 3x3 grid. */
    WORKBENCH,
    /** The player's own inventory window: result, then the 2x2 grid. */
    CRAFTING,
    SMITHING;

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE }
}
