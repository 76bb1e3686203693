/*
 * Tests a smithing recipe from a recipes.yml test resource, written as shop/recipes.yml by
 * CustomItemTest.start. Before each test the player opens a smithing table with the ruby_sword
 * carrying Sharpness 3 in slot 0 and netherite ingots put in slot 1, all without the recipe's
 * permission. Tests then grant the permission and take the result, check the denial, or register a
 * recipe directly to see its key lowercased.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The smithing recipe of recipes.yml at a smithing table through the stand-in console.
 */
class SmithingRecipeTest {
    @TempDir
    File folder;
    CraftServer server;
    CoreServices services;
    CraftPlayer steve;
    SmithingInventory table;

    @BeforeEach
    void start() throws Exception {
        server = CustomItemTest.start(folder, "shop/recipes.yml", new String(getClass().getResourceAsStream("recipes.yml").readAllBytes()));
        services = CoreServices.get();
        server.run("join Steve", "open Steve smithing");
        steve = (CraftPlayer) server.getPlayer("Steve");
        table = (SmithingInventory) steve.getOpenInventory().getTopInventory();
        ItemStack base = services.getItemStack("ruby_sword");
        // addUnsafeEnchantments skips Bukkit's level and applicability checks, so Sharpness 3 is
        // added whatever the base item is.
        base.addUnsafeEnchantments(Map.of(Enchantment.DAMAGE_ALL, 3));
        table.setItem(0, base);
        // Putting the ingots while unpermitted is what sends the denial message checked in the
        // permission test; the ticks let the table compute its result.
        server.run("tick 2", "put Steve 1 netherite_ingot 2", "tick 2");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void theResultKeepsTheBaseEnchantmentsAndUsesOneBaseAndOneAddition() {
        // The ingots are put again after the permission is granted so the table computes its
        // result once more.
        server.run("perm Steve shop.smith on", "put Steve 1 netherite_ingot 2", "tick 2");
        assertEquals(services.getItemStack("ruby_blade"), table.getResult());
        // Taking the result from slot 2 must keep the base's Sharpness 3, empty the base slot and
        // consume one of the two ingots.
        server.run("click Steve 2");
        assertEquals("shop:ruby_blade", CraftingRecipeTest.id(steve.getItemOnCursor()));
        assertEquals(3, steve.getItemOnCursor().getEnchantments().get(Enchantment.DAMAGE_ALL));
        assertNull(table.getItem(0));
        assertEquals(new ItemStack(Material.NETHERITE_INGOT), table.getItem(1));
        // The recipe indexed for the blade must be the only one listed as using the sword.
        assertEquals(List.of(services.smithingRecipes.getRecipeFor(services.getCustomItem("ruby_blade"))),
                services.smithingRecipes.getRecipesUsing(services.getCustomItem("ruby_sword")));
    }

    @Test
    void withoutThePermissionTheResultIsDenied() {
        assertNull(table.getResult());
        // The denial is the second message the player received since joining.
        assertEquals("\u00a7cYou don't have the permission shop.smith.", steve.getReceivedMessages().get(1));
        server.run("click Steve 2");
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());
    }

    @Test
    void aMixedCaseNamespaceIsLowerCased() {
        CustomSmithingRecipe recipe = new CustomSmithingRecipe(new ItemStack(Material.BOW), new RecipeIngredient('b', new ItemStack(Material.STICK)),
                new RecipeIngredient('a', new ItemStack(Material.STRING)));
        // Namespace and key given in mixed case must come back lowercased in the recipe's key.
        services.smithingRecipes.registerRecipe(recipe, "Shop", "Bow");
        assertEquals("shop:bow", recipe.getKey().toString());
    }
}
