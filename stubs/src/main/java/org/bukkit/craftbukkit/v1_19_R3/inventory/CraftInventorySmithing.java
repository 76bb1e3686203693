// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventorySmithing (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmithingInventory;

/** 0 base, 1 addition (the slots items are added to), 2 result; a change to the inputs runs onInputChange. */
public class CraftInventorySmithing extends CraftInventory implements SmithingInventory {
    private final Runnable onInputChange;
    private Recipe recipe;

    public CraftInventorySmithing(Runnable onInputChange) {
        super(3, 2);
        this.onInputChange = onInputChange;
    }

    @Override public InventoryType getType() { return InventoryType.SMITHING; }
    @Override public ItemStack getResult() { return getItem(2); }
    @Override public void setResult(ItemStack item) { super.setItem(2, item); }

    @Override public void setItem(int index, ItemStack item) {
        super.setItem(index, item);
        if (index < 2) onInputChange.run();
    }

    @Override public void setContents(ItemStack[] items) {
        super.setContents(items);
        onInputChange.run();
    }

    @Override public Recipe getRecipe() { return recipe; }
    public void setRecipe(Recipe recipe) { this.recipe = recipe; }
}
