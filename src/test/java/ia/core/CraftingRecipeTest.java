/*
 * Loads the recipes.yml resource as a shop content file. It drives a player's 2x2 and workbench
 * grids with console commands to check recipe shapes and results, permission and ingredient use,
 * tool wear, the guard against closing right after a take, the manager's lookup queries and the
 * column trimming of RecipePatternMatcher. grid fills the open window, id turns stacks into
 * namespaced ids, and each test gets a fresh server from the BeforeEach.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.comphenix.protocol.PacketType;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The crafting recipes of recipes.yml, shown and taken in a player's grids through the stand-in console.
 */
class CraftingRecipeTest {
    @TempDir
    File folder;
    CraftServer server;
    CoreServices services;
    CraftPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = CustomItemTest.start(folder, "shop/recipes.yml", new String(getClass().getResourceAsStream("recipes.yml").readAllBytes()));
        services = CoreServices.get();
        server.run("join Steve");
        steve = (CraftPlayer) server.getPlayer("Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Puts the items (id and amount pairs) in raw slots 1, 2... of the open window, null leaving a slot. */
    CraftingInventory grid(String view, Object... items) {
        server.run("open Steve " + view);
        for (int i = 0; i < items.length; i += 2) {
            if (items[i] == null) continue;
            ItemStack item = services.getItemStack((String) items[i]);
            item.setAmount((Integer) items[i + 1]);
            // Raw slot 0 is the result, so pair k lands in slot k+1: ("ruby", 3, "hammer", 1) puts
            // three rubies in slot 1 and the hammer in slot 2.
            steve.getOpenInventory().setItem(i / 2 + 1, item);
        }
        return (CraftingInventory) steve.getOpenInventory().getTopInventory();
    }

    /**
     * Ids of the player's non-empty inventory slots, in slot order.
     */
    List<String> inventory() {
        return Arrays.stream(steve.getInventory().getContents()).filter(Objects::nonNull).map(CraftingRecipeTest::id).toList();
    }

    /**
     * Null-safe, because getResult is null when no recipe matches.
     */
    static String id(ItemStack stack) {
        return stack == null ? null : RecipeIngredient.idOf(stack);
    }

    @Test
    void aShapedRecipeShowsInTheWorkbenchAndShrunkInThe2x2GridButNotFromPlainMaterials() {
        // In the workbench a ruby at slot 2 and a stick at slot 4 form the diagonal " R"/"S ". In
        // the 2x2 grid the same shape sits at slots 2 and 3.
        assertEquals("shop:ruby_sword", id(grid("workbench", null, 0, "ruby", 1, null, 0, "stick", 1).getResult()));
        server.run("close Steve");
        assertEquals("shop:ruby_sword", id(grid("crafting", null, 0, "ruby", 1, "stick", 1).getResult()));
        // A vanilla diamond in the ruby's place gives nothing, so the ingredient must be the
        // custom ruby.
        assertNull(grid("crafting", null, 0, "diamond", 1, "stick", 1).getResult());
        List<Recipe> recipes = new ArrayList<>();
        server.recipeIterator().forEachRemaining(recipes::add);
        // The copy registered with the server carries a key prefixed with zzzfake_ and the shape "
        // R", "S ".
        assertArrayEquals(new String[] {" R", "S "}, recipes.stream().filter(r -> ((Keyed) r).getKey().toString().equals("zzzfake_shop:ruby_sword"))
                .map(r -> ((ShapedRecipe) r).getShape()).findFirst().orElseThrow());
    }

    @Test
    void takingTheResultUsesEachIngredientReplacesExactOnesAndWearsToolsUntilTheyBreak() {
        CraftingInventory grid = grid("crafting", "ruby", 3, "hammer", 1, "water_bucket", 1);
        // Without shop.dust the take is refused with a message; subList(1, 2) skips the first
        // message the player received.
        server.run("click Steve 0");
        assertEquals(List.of("\u00a7cYou don't have the permission shop.dust."), steve.getReceivedMessages().subList(1, 2));
        // The take makes three paper. It uses one ruby (3 to 2), takes one durability from the
        // hammer, and leaves an empty bucket where the water bucket was.
        server.run("perm Steve shop.dust on", "put Steve 3 water_bucket", "click Steve 0", "tick 1");
        assertEquals(new ItemStack(Material.PAPER, 3), steve.getItemOnCursor());
        assertEquals(2, grid.getMatrix()[0].getAmount());
        assertEquals(1, CustomDurability.getDurability(grid.getMatrix()[1]));
        assertEquals(Material.BUCKET, grid.getMatrix()[2].getType());
        // Only the 2x2 grid's slots (1-4) and the result (0) are sent to the client.
        assertEquals(List.of(1, 2, 3, 4, 0), steve.getSentPackets().stream().filter(p -> p.getType() == PacketType.Play.Server.SET_SLOT)
                .map(p -> p.getIntegers().read(2)).toList());
        // The second take, by shift-click, wears the hammer out so its slot becomes null, and the
        // paper goes into inventory slot 0.
        server.run("put Steve 3 water_bucket", "click Steve 0 shift");
        assertNull(grid.getMatrix()[1]);
        assertEquals(new ItemStack(Material.PAPER, 3), steve.getInventory().getItem(0));
    }

    @Test
    void closingTheGridWithin50MsOfTakingEmptiesItAndWarns() {
        // Closing in the same tick as the take triggers the duplication guard: the leftover ruby
        // and stick are lost and a warning is logged.
        grid("crafting", null, 0, "ruby", 2, "stick", 2);
        server.run("click Steve 0", "close Steve");
        assertEquals(List.of("shop:ruby_sword"), inventory());
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("'Steve' probably tried to trigger a crafting duplication glitch")));

        grid("crafting", null, 0, "ruby", 2, "stick", 2);
        // Waiting 2 ticks (100 ms) before closing returns the leftover ruby and stick as usual,
        // next to the sword.
        server.run("click Steve 0", "tick 2", "close Steve");
        assertEquals(List.of("shop:ruby_sword", "shop:ruby", "minecraft:stick", "shop:ruby_sword"), inventory());
    }

    @Test
    void theQueriesTellWhatMakesAndWhatUsesAnItem() {
        CraftingRecipeManager recipes = services.craftingRecipes;
        // getRecipeFor names the recipe that makes an item, and getRecipesUsing lists every recipe
        // that takes ruby. The ruby itself is made by nothing, so the lookup gives null.
        assertEquals("shop:ruby_sword", recipes.getRecipeFor(services.getCustomItem("ruby_sword")).getKey().toString());
        assertEquals(List.of("shop:ruby_sword", "shop:wand", "shop:ruby_dust"), recipes.getRecipesUsing(services.getCustomItem("ruby")).stream()
                .map(r -> r.getKey().toString()).toList());
        assertEquals(1, recipes.getAllRecipesFor(services.getCustomItem("ruby_sword")).size());
        assertNull(recipes.getRecipeFor(services.getCustomItem("ruby")));
        ItemStack result = new ItemStack(Material.BOW);
        // getRecipeByBukkit goes by key: "shop:wand" finds the recipe, but the registered copy's
        // zzzfake_shop key does not.
        assertEquals("shop:wand", recipes.getRecipeByBukkit(new ShapedRecipe(new NamespacedKey("shop", "wand"), result)).getKey().toString());
        assertNull(recipes.getRecipeByBukkit(new ShapedRecipe(new NamespacedKey("zzzfake_shop", "wand"), result)));
    }

    @Test
    void aTwoRowShapeLosesItsEmptyColumn() {
        // 'x' acts as the empty mark: a column that is 'x' in both rows is dropped. For example,
        // "xxo"/"xox" loses column 0 and leaves "xo"/"ox".
        assertArrayEquals(new String[] {"xo", "ox"}, RecipePatternMatcher.matchPattern(new String[] {"xxo", "xox"}));
        assertArrayEquals(new String[] {"xo", "ox"}, RecipePatternMatcher.matchPattern(new String[] {"xox", "oxx"}));
        assertArrayEquals(new String[] {"oo", "oo"}, RecipePatternMatcher.matchPattern(new String[] {"xoo", "xoo"}));
    }

    @Test
    void theMirroredShapeMakesTheResultOnlyWithMirroredOutput() {
        // A stick in slot 1 with a ruby in slot 2 makes a bow. A ruby in slot 1 with a stick in
        // slot 4 gives no result.
        assertEquals("minecraft:bow", id(grid("crafting", "stick", 1, "ruby", 1).getResult()));
        assertNull(grid("crafting", "ruby", 1, null, 0, null, 0, "stick", 1).getResult());
    }

    @Test
    void anExactIngredientIsTakenOnlyOneAtATime() {
        // With two water buckets stacked in one slot the take gives nothing: the cursor stays
        // empty, three rubies remain and the hammer keeps durability 2.
        CraftingInventory grid = grid("crafting", "ruby", 3, "hammer", 1, "water_bucket", 2);
        server.run("perm Steve shop.dust on", "click Steve 0");
        assertTrue(steve.getItemOnCursor().getType().isAir());
        assertEquals(3, grid.getMatrix()[0].getAmount());
        assertEquals(2, CustomDurability.getDurability(grid.getMatrix()[1]));
    }
}
