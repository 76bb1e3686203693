package ia.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * A crafting recipe: its result, its shape (rows of ingredient letters, a space for an empty cell) unless it
 * is shapeless, its ingredients, and those used otherwise than one item per slot when the result is taken.
 * A grid is matched by its key: the ids of its items in their places (trimmed to the used rows and columns),
 * or sorted when shapeless.
 */
public class CustomRecipe extends RecipeBase {
    public boolean shapeless;
    public final List<RecipeIngredient> ingredients = new ArrayList<>();
    /**
     * The shape mirrored left to right makes the result too.
     */
    public boolean mirroredOutput;
    private String[] shape;
    /**
     * Ingredient to the item left in its slot.
     */
    private final Map<ItemStack, ItemStack> exactMatches = new LinkedHashMap<>();
    /**
     * Tools, worn by the entry's amount.
     */
    private final Map<ItemStack, RecipeIngredientEntry> durabilityMatches = new LinkedHashMap<>();
    /**
     * Ingredients used up by the entry's amount.
     */
    private final Map<ItemStack, RecipeIngredientEntry> simpleMatches = new LinkedHashMap<>();
    private ShapedRecipe shapedRecipe;
    private ShapelessRecipe shapelessRecipe;

    /**
     * Run when the result is taken.
     */
    public interface CraftAction {
        void run(InventoryClickEvent event, ItemStack result, ItemStack[] matrix, Player player);
    }

    public CustomRecipe(ItemStack result) {
        super(result);
    }

    public String[] getShape() {
        return shape;
    }

    public void setShape(String[] shape) {
        this.shape = shape;
    }

    public Map<ItemStack, ItemStack> getExactMatches() {
        return exactMatches;
    }

    public Map<ItemStack, RecipeIngredientEntry> getDurabilityMatches() {
        return durabilityMatches;
    }

    public Map<ItemStack, RecipeIngredientEntry> getSimpleMatches() {
        return simpleMatches;
    }

    public void setShapedRecipe(ShapedRecipe shapedRecipe) {
        this.shapedRecipe = shapedRecipe;
    }

    public void setShapelessRecipe(ShapelessRecipe shapelessRecipe) {
        this.shapelessRecipe = shapelessRecipe;
    }

    /**
     * The action run when the result is taken; content files give none.
     */
    public CraftAction getOnCraft() {
        return null;
    }

    public String getShapedKey(boolean mirrored) {
        // Every row must be as long as the first. A longer row runs past the grid, and a shorter
        // one leaves null cells that shapedKey cannot read.
        String[][] grid = new String[shape.length][shape[0].length()];
        for (int row = 0; row < shape.length; row++) {
            for (int column = 0; column < shape[row].length(); column++) {
                char letter = shape[row].charAt(column);
                // A letter with no ingredient (a space) gives "", an empty cell. When two
                // ingredients share a letter, the first one listed wins.
                grid[row][column] = ingredients.stream().filter(i -> i.getChar() == letter).findFirst()
                        .map(i -> RecipeIngredient.idOf(i.ingredient.getItemStack())).orElse("");
            }
        }
        // The shape is trimmed like a grid, so a 2x2 shape matches the same items placed anywhere
        // in a 3x3 grid.
        return shapedKey(grid, mirrored);
    }

    public String getShapelessKey() {
        return shapelessKey(ingredients.stream().map(i -> i.ingredient.getItemStack()).toArray(ItemStack[]::new));
    }

    /**
     * The key of what lies in the grid (3x3 or 2x2).
     */
    public static String getKeyFor(CraftingInventory inventory, boolean shaped) {
        ItemStack[] matrix = inventory.getMatrix();
        if (!shaped) {
            return shapelessKey(matrix);
        }
        // A 4-slot matrix is the 2x2 player grid. Any other size is read as 3x3, nine slots in
        // rows.
        int size = matrix.length == 4 ? 2 : 3;
        String[][] grid = new String[size][size];
        for (int i = 0; i < matrix.length; i++) {
            grid[i / size][i % size] = RecipeIngredient.idOf(matrix[i]);
        }
        return shapedKey(grid, false);
    }

    private static String shapedKey(String[][] grid, boolean mirrored) {
        // The bounds start inverted, so only filled cells set them. With no filled cell, top stays
        // above bottom and the key is "".
        int top = grid.length, bottom = -1, left = grid[0].length, right = -1;
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                if (!grid[row][column].isEmpty()) {
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                    left = Math.min(left, column);
                    right = Math.max(right, column);
                }
            }
        }
        StringBuilder key = new StringBuilder();
        for (int row = top; row <= bottom; row++) {
            for (int column = left; column <= right; column++) {
                // Mirrored reads the column at the same distance from the other edge: with left 0
                // and right 2, column 0 reads column 2. A trailing comma ends each cell and '/'
                // ends each row. Example: "a,b,/c,,/".
                key.append(grid[row][mirrored ? right + left - column : column]).append(',');
            }
            key.append('/');
        }
        return key.toString();
    }

    private static String shapelessKey(ItemStack[] items) {
        // Empty slots give "" and are dropped. Sorting makes the slot order irrelevant, so any
        // arrangement of the same items gives the same key.
        return String.join(",", Arrays.stream(items).map(RecipeIngredient::idOf).filter(id -> !id.isEmpty()).sorted().toList());
    }
}
