package ia.core;

/**
 * How an ingredient is used up when the result is taken: by that amount (items, or durability of a tool),
 * checked against its custom item when it is one.
 */
public class RecipeIngredientEntry {
    public final boolean custom;
    public final CustomItem customItem;
    public final int amount;

    public RecipeIngredientEntry(CustomItem customItem, int amount) {
        // Custom is false exactly when customItem is null.
        this.custom = customItem != null;
        this.customItem = customItem;
        this.amount = amount;
    }
}
