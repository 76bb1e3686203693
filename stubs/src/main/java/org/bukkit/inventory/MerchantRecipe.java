// Stand-in for the Bukkit API's org.bukkit.inventory.MerchantRecipe (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** One trade: one or two ingredients (with their amounts) for a result, usable maxUses times. */
public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private final int maxUses;
    private int uses;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result.clone();
        this.maxUses = maxUses;
    }

    public ItemStack getResult() { return result.clone(); }

    public void addIngredient(ItemStack item) {
        if (ingredients.size() == 2) throw new IllegalArgumentException("Merchant recipes have at most two ingredients");
        ingredients.add(item.clone());
    }

    /** Copies of the ingredients. */
    public List<ItemStack> getIngredients() { return ingredients.stream().map(ItemStack::clone).toList(); }
    public int getUses() { return uses; }
    public void setUses(int uses) { this.uses = uses; }
    public int getMaxUses() { return maxUses; }
}
