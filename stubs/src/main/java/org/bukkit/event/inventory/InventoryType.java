// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryType (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), PLAYER(41), MERCHANT(3);

    private final int size;

    InventoryType(int size) { this.size = size; }

    public int getDefaultSize() { return size; }
}
