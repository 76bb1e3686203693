// Stand-in for the Bukkit API's org.bukkit.inventory.AnvilInventory (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

/** An anvil: 0 the item, 1 what is added to it, 2 the result. */
public interface AnvilInventory extends Inventory {
    /** The experience levels the result costs. */
    int getRepairCost();
    void setRepairCost(int levels);
}
