// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryType (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), PLAYER(41), MERCHANT(3),
    /** A crafting table: result, then the 3x3 grid. */
    WORKBENCH(10),
    /** The player's own inventory window: result, then the 2x2 grid. */
    CRAFTING(5),
    SMITHING(3),
    /** 0 the item, 1 the lapis lazuli. */
    ENCHANTING(2),
    /** 0 the payment. */
    BEACON(1),
    /** 0 and 1 the inputs, 2 the result. */
    ANVIL(3), GRINDSTONE(3),
    /** 0 the input, 1 the result. */
    STONECUTTER(2);

    private final int size;

    InventoryType(int size) { this.size = size; }

    public int getDefaultSize() { return size; }

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE }
}
