package ia.core;

import org.bukkit.inventory.ItemStack;

/**
 * A smithing-table recipe: a base item upgraded with an addition into the result.
 */
public class CustomSmithingRecipe extends RecipeBase {
    public final RecipeIngredient base;
    public final RecipeIngredient addition;

    public CustomSmithingRecipe(ItemStack result, RecipeIngredient base, RecipeIngredient addition) {
        super(result);
        this.base = base;
        this.addition = addition;
    }

    /**
     * Both slots must match; either one failing means no match.
     */
    public boolean matches(ItemStack base, ItemStack addition) {
        return this.base.matches(base) && this.addition.matches(addition);
    }

    /**
     * The result with the enchantments of the base.
     */
    public ItemStack getResultFor(ItemStack base) {
        ItemStack result = getResult();
        // Unsafe keeps the base's enchantment levels even where they exceed what the result
        // normally allows.
        result.addUnsafeEnchantments(base.getEnchantments());
        return result;
    }
}
