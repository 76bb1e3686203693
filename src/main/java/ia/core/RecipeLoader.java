/*
 * Reads a content file's recipe sections and registers each valid recipe under the file's
 * namespace. load is the only entry point: it stops at once when the file has neither section, and
 * warns and stops when the file has no namespace. Crafting entries are built by craftingRecipe and
 * smithing entries inline. Both resolve every item id through item, which warns on an unknown id.
 * A recipe with any unresolved item is dropped while the other entries still load.
 */
package ia.core;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * The recipes of a content file, registered with the crafting and smithing recipe managers:
 * recipes.crafting_table.KEY (a pattern of ingredient letters, x for an empty cell, or none for a shapeless
 * recipe) and recipes.smithing.KEY (base and addition), each with a result and an optional permission.
 */
class RecipeLoader {
    private final CoreServices services;
    private final ConfigFile file;
    private final String namespace;

    private RecipeLoader(CoreServices services, ConfigFile file) {
        this.services = services;
        this.file = file;
        // The namespace is looked up by file name and is null when the file declares none; load
        // checks this before building any recipe.
        this.namespace = services.namespaces.get(file.getFileName());
    }

    static void load(CoreServices services, ConfigFile file) {
        new RecipeLoader(services, file).load();
    }

    private void load() {
        ConfigurationSection crafting = file.getSection("recipes.crafting_table");
        ConfigurationSection smithing = file.getSection("recipes.smithing");
        if (crafting == null && smithing == null) {
            return;
        }
        if (namespace == null) {
            Messenger.warn("Missing 'info.namespace'. File: " + file.getFileName());
            return;
        }
        for (String key : ConfigFile.getKeys(crafting, "")) {
            CustomRecipe recipe = craftingRecipe(crafting.getConfigurationSection(key), key);
            if (recipe != null) {
                services.craftingRecipes.registerRecipe(recipe, namespace, key);
            }
        }
        for (String key : ConfigFile.getKeys(smithing, "")) {
            ConfigurationSection section = smithing.getConfigurationSection(key);
            ItemStack result = item(section.getString("result.item"), key);
            ItemStack base = item(section.getString("base"), key);
            ItemStack addition = item(section.getString("addition"), key);
            if (result != null && base != null && addition != null) {
                // The amount is set only once all three items resolve; without result.amount the
                // recipe makes one item.
                result.setAmount(section.getInt("result.amount", 1));
                // The letters b and a only tag base and addition, since a smithing recipe has no
                // shape for them to fill.
                CustomSmithingRecipe recipe = new CustomSmithingRecipe(result, new RecipeIngredient('b', base), new RecipeIngredient('a', addition));
                recipe.permission = section.getString("permission");
                services.smithingRecipes.registerRecipe(recipe, namespace, key);
            }
        }
    }

    /**
     * An ingredient is an item id, or a section: item, and one of amount (used up by that many),
     * damage (a tool, worn by that much) or replacement (the item left in its slot).
     */
    private CustomRecipe craftingRecipe(ConfigurationSection section, String key) {
        ItemStack result = item(section.getString("result.item"), key);
        if (result == null) {
            return null;
        }
        result.setAmount(section.getInt("result.amount", 1));
        CustomRecipe recipe = new CustomRecipe(result);
        recipe.permission = section.getString("permission");
        recipe.mirroredOutput = section.getBoolean("mirrored_output");
        // A recipe with no pattern key at all is shapeless, whatever its ingredients.
        recipe.shapeless = !section.contains("pattern");
        if (!recipe.shapeless) {
            String[] rows = section.getStringList("pattern").toArray(new String[0]);
            // Only a two-row pattern whose first row is three wide goes to RecipePatternMatcher;
            // when that returns null, the rows are used as written.
            String[] shrunk = rows.length == 2 && rows[0].length() == 3 ? RecipePatternMatcher.matchPattern(rows) : null;
            recipe.setShape((shrunk != null ? shrunk : rows).clone());
            for (int i = 0; i < recipe.getShape().length; i++) {
                // x is written as a space, the mark for an empty cell; e.g. "axa" becomes "a a".
                recipe.getShape()[i] = recipe.getShape()[i].replace('x', ' ');
            }
        }
        ConfigurationSection ingredients = section.getConfigurationSection("ingredients");
        for (String letter : ConfigFile.getKeys(ingredients, "")) {
            ConfigurationSection entry = ingredients.getConfigurationSection(letter);
            // A plain value is the item id itself, while a section gives the id under item.
            ItemStack item = item(entry == null ? ingredients.getString(letter) : entry.getString("item"), key);
            if (item == null) {
                // One unknown ingredient drops the whole recipe, after item has warned about it.
                return null;
            }
            // Only the key's first character is the shape letter, so a key "ab" stands for a.
            recipe.ingredients.add(new RecipeIngredient(letter.charAt(0), item));
            if (entry == null) {
                continue;
            }
            CustomItem customItem = services.getCustomItem(item);
            // replacement, damage and amount are checked in that order, and only the first one
            // present is kept; a section with none of them adds the ingredient with no usage rule.
            if (entry.contains("replacement")) {
                ItemStack replacement = item(entry.getString("replacement"), key);
                if (replacement == null) {
                    return null;
                }
                recipe.getExactMatches().put(item, replacement);
            } else if (entry.contains("damage")) {
                recipe.getDurabilityMatches().put(item, new RecipeIngredientEntry(customItem, entry.getInt("damage")));
            } else if (entry.contains("amount")) {
                recipe.getSimpleMatches().put(item, new RecipeIngredientEntry(customItem, entry.getInt("amount")));
            }
        }
        return recipe;
    }

    private ItemStack item(String id, String key) {
        // A null id (a missing key) skips the lookup and counts as unknown, so the warning shows
        // 'null'.
        ItemStack item = id == null ? null : services.resolveItemStack(id, file.getFileName());
        if (item == null) {
            Messenger.warn("Unknown item '" + id + "' in recipe '" + namespace + ":" + key + "'. File: " + file.getFileName());
        }
        return item;
    }
}
