package ia.core;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * One ingredient of a recipe: a custom item (only a stack of that item) or a vanilla one (any stack of its
 * material), and the letter that stands for it in a shape.
 */
public class RecipeIngredient {
    private final char character;
    public final RecipeChoice ingredient;

    public RecipeIngredient(char character, ItemStack item) {
        this.character = character;
        // A custom item needs an exact choice, since its material alone would also admit plain
        // stacks. A vanilla item takes any stack of its material, whatever its meta.
        this.ingredient = CustomItem.isCustomItem(item) ? new RecipeChoice.ExactChoice(item) : new RecipeChoice.MaterialChoice(item.getType());
    }

    public char getChar() {
        return character;
    }

    public RecipeChoice toRecipeChoice() {
        return ingredient;
    }

    /**
     * The stack is this ingredient: the same custom item, or a plain stack of the vanilla material.
     */
    public boolean matches(ItemStack stack) {
        // An empty stack never matches. A custom item made on the same material never counts as
        // the vanilla ingredient, since its id differs from the material key.
        return !idOf(stack).isEmpty() && idOf(stack).equals(idOf(ingredient.getItemStack()));
    }

    /**
     * What a stack counts as in a recipe: its custom item id, else its material's key; empty for no item.
     */
    static String idOf(ItemStack stack) {
        if (ItemFactory.isEmpty(stack)) {
            return "";
        }
        String id = CustomItem.getNamespacedID(stack);
        // A plain diamond gives "minecraft:diamond".
        return id != null ? id : stack.getType().getKey().toString();
    }
}
