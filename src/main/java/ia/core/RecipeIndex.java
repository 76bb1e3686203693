package ia.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.inventory.ItemStack;

/**
 * The recipes of every kind by the custom items they make and by those they use.
 */
public class RecipeIndex {
    /**
     * Both maps are keyed by custom item id. Stacks for which getNamespacedID gives null are never
     * indexed.
     */
    private final Map<String, List<RecipeBase>> byResult = new HashMap<>();
    private final Map<String, List<RecipeBase>> byIngredient = new HashMap<>();

    public void indexIngredient(CustomRecipe recipe, RecipeIngredient ingredient) {
        add(byIngredient, ingredient.ingredient.getItemStack(), recipe);
    }

    /**
     * A smithing recipe is found by its base and addition (a crafting recipe's ingredients come through
     * indexIngredient).
     */
    public void indexRecipe(RecipeBase recipe) {
        if (recipe instanceof CustomSmithingRecipe smithing) {
            add(byIngredient, smithing.base.ingredient.getItemStack(), recipe);
            add(byIngredient, smithing.addition.ingredient.getItemStack(), recipe);
        }
    }

    public void indexResult(RecipeBase recipe) {
        // getResult gives a copy; only its id is used here.
        add(byResult, recipe.getResult(), recipe);
    }

    /**
     * The recipes of that class that make the item, in registration order.
     */
    public <T> LinkedList<T> find(Class<T> type, CustomItem item) {
        // Returns a new list each call; an item never indexed gives an empty one.
        return filter(byResult, type, item).collect(Collectors.toCollection(LinkedList::new));
    }

    /**
     * The recipes of that class that use the item, in registration order.
     */
    public <T> List<T> findUsing(Class<T> type, CustomItem item) {
        return filter(byIngredient, type, item).collect(Collectors.toList());
    }

    private static void add(Map<String, List<RecipeBase>> index, ItemStack item, RecipeBase recipe) {
        String id = CustomItem.getNamespacedID(item);
        if (id == null) {
            return;
        }
        List<RecipeBase> recipes = index.computeIfAbsent(id, k -> new ArrayList<>());
        // Keeps each recipe once per item, even when the item fills several ingredients or is both
        // base and addition.
        if (!recipes.contains(recipe)) {
            recipes.add(recipe);
        }
    }

    private static <T> Stream<T> filter(Map<String, List<RecipeBase>> index, Class<T> type, CustomItem item) {
        // type::isInstance also keeps subclasses of the requested class.
        return index.getOrDefault(item.getNamespacedID(), List.of()).stream().filter(type::isInstance).map(type::cast);
    }
}
