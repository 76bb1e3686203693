// Stand-in for the Bukkit API's org.bukkit.inventory.ShapedRecipe (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A recipe whose ingredients lie in a shape (a space is an empty cell) anywhere in the grid. */
public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows;
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    /** 1 to 3 rows of 1 to 3 characters, all as long; a letter's ingredient is empty until set. */
    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows, not " + shape.length);
        for (String row : shape) {
            if (row.length() < 1 || row.length() > 3) throw new IllegalArgumentException("Crafting rows should be 1, 2, or 3 characters, not " + row.length());
            if (row.length() != shape[0].length()) throw new IllegalArgumentException("Crafting recipes must be rectangular");
        }
        rows = shape.clone();
        // Unlike Bukkit, which keeps the ingredients of letters still in the new shape, this stub
        // forgets every ingredient set before.
        ingredients.clear();
        for (String row : rows) row.chars().filter(c -> c != ' ').forEach(c -> ingredients.put((char) c, null));
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) { return setIngredient(key, new RecipeChoice.MaterialChoice(ingredient)); }

    public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) {
        if (!ingredients.containsKey(key)) throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() { return rows.clone(); }
    /** Each letter's ingredient (null when not set). */
    public Map<Character, RecipeChoice> getChoiceMap() { return new HashMap<>(ingredients); }
    @Override public ItemStack getResult() { return result.clone(); }
    @Override public NamespacedKey getKey() { return key; }
}
