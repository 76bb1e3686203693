// Stand-in for the Bukkit API's org.bukkit.inventory.StonecuttingRecipe (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A stonecutter recipe: one input item cut into the result. */
public class StonecuttingRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice input;

    public StonecuttingRecipe(NamespacedKey key, ItemStack result, Material source) {
        this.key = key;
        this.result = result.clone();
        this.input = new RecipeChoice.MaterialChoice(source);
    }

    public RecipeChoice getInputChoice() { return input; }
    @Override public ItemStack getResult() { return result.clone(); }
    @Override public NamespacedKey getKey() { return key; }
}
