package ia.core;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * What every recipe of the content files has: its key, its result, the permission needed to take it
 * (none when null) and the server recipe made from it.
 */
public abstract class RecipeBase {
    private NamespacedKey key;
    private final ItemStack result;
    public String permission;
    private Recipe bukkitRecipe;

    /**
     * The key and the server recipe are set later, so both are null until then.
     */
    protected RecipeBase(ItemStack result) {
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public void setKey(NamespacedKey key) {
        this.key = key;
    }

    /**
     * A copy of the item the recipe makes.
     */
    public ItemStack getResult() {
        // Cloned so changes made by callers never reach the stored result.
        return result.clone();
    }

    public void setBukkitRecipe(Recipe bukkitRecipe) {
        this.bukkitRecipe = bukkitRecipe;
    }
}
