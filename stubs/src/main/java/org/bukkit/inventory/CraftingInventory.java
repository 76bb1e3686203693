// Stand-in for the Bukkit API's org.bukkit.inventory.CraftingInventory (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

/** A crafting grid (3x3 of a workbench, 2x2 of the player's inventory) and its result. */
public interface CraftingInventory extends Inventory {
    ItemStack getResult();
    /** The grid, row by row; empty slots null. */
    ItemStack[] getMatrix();
    void setResult(ItemStack newResult);
    void setMatrix(ItemStack[] contents);
    /** The server recipe the grid makes, null when none. */
    Recipe getRecipe();
}
