// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryCrafting (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.Arrays;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/** Slot 0 the result, then the grid (3x3 of a WORKBENCH, 2x2 of CRAFTING); a change to the grid runs onGridChange. */
public class CraftInventoryCrafting extends CraftInventory implements CraftingInventory {
    private final InventoryType type;
    private final Runnable onGridChange;
    private Recipe recipe;

    public CraftInventoryCrafting(InventoryType type, Runnable onGridChange) {
        super(type == InventoryType.WORKBENCH ? 10 : 5, 0);
        this.type = type;
        this.onGridChange = onGridChange;
    }

    @Override public InventoryType getType() { return type; }
    @Override public ItemStack getResult() { return getItem(0); }
    @Override public void setResult(ItemStack item) { super.setItem(0, item); }
    @Override public ItemStack[] getMatrix() { return Arrays.copyOfRange(getContents(), 1, getSize()); }

    /** A matrix longer than the grid is refused, as the API says; a shorter one leaves the rest empty. */
    @Override public void setMatrix(ItemStack[] contents) {
        if (contents.length > getSize() - 1) throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + (getSize() - 1) + " or less");
        for (int i = 1; i < getSize(); i++) super.setItem(i, i <= contents.length ? contents[i - 1] : null);
        onGridChange.run();
    }

    @Override public void setItem(int index, ItemStack item) {
        super.setItem(index, item);
        if (index > 0) onGridChange.run();
    }

    @Override public void setContents(ItemStack[] items) {
        super.setContents(items);
        onGridChange.run();
    }

    @Override public Recipe getRecipe() { return recipe; }
    public void setRecipe(Recipe recipe) { this.recipe = recipe; }
}
