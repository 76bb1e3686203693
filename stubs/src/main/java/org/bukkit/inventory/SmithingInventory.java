// Stand-in for the Bukkit API's org.bukkit.inventory.SmithingInventory (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

/** A smithing table (1.19.4 layout): 0 base, 1 addition, 2 result. */
public interface SmithingInventory extends Inventory {
    ItemStack getResult();
    void setResult(ItemStack newResult);
    /** The server recipe the inputs make, null when none. */
    Recipe getRecipe();
}
