/*
 * A CustomRecipe made from a result item alone, adding nothing to its parent's behaviour.
 */
package ia.core;

import org.bukkit.inventory.ItemStack;

public class FallbackCustomRecipe extends CustomRecipe {
    public FallbackCustomRecipe(ItemStack result) {
        super(result);
    }
}
