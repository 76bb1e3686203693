package ia.core;

import java.util.List;
import java.util.Set;

import org.bukkit.inventory.Recipe;

/**
 * The registered recipes of one kind, found by the custom item they make or use.
 */
public interface RecipeLookup<T extends RecipeBase> {
    /**
     * Files the recipe under the given namespace and key, which getRecipeByBukkit finds it by.
     */
    void registerRecipe(T recipe, String namespace, String key);

    /**
     * The first recipe that makes the item, null when none does.
     */
    T getRecipeFor(CustomItem item);

    List<T> getRecipesFor(CustomItem item);

    List<T> getRecipesUsing(CustomItem item);

    /**
     * The recipes that make the item, then those that use it.
     */
    Set<T> getAllRecipesFor(CustomItem item);

    /**
     * The recipe registered under the server recipe's key, null when none is.
     */
    default T getRecipeByBukkit(Recipe recipe) {
        // A lookup that does not override this finds no recipe for any server recipe.
        return null;
    }
}
