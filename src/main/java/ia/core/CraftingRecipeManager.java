/*
 * Registers custom crafting recipes with the server and steers the crafting grid so that only they
 * yield custom results. registerRecipe adds each recipe twice: once with its exact ingredients
 * under the given key, and once with material-only ingredients under the same key with
 * NmsCrafting.namespacePrefix added to the namespace. It also files the recipe in the local maps
 * and in services.recipeIndex. onPrepareCraft picks the result shown for the grid, and
 * onInventoryClick carries out result clicks on custom recipes, consuming, replacing or damaging
 * grid items itself and pushing the new slots to the client. A result click stamps a per-player
 * time, and onInventoryClose empties the grid if the window closes within 50 ms of it.
 */
package ia.core;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.ItemsAdderPermissions;
import dev.lone.itemsadder.Main;

import ia.nms.core.NmsCrafting;
import ia.nms.core.NmsRecipeRegistry;
import ia.nms.packets.SlotPacketSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class CraftingRecipeManager implements CustomListener, RecipeLookup<CustomRecipe> {
    /**
     * Recipes in the order registerRecipe added them, shaped and shapeless alike; emptied by
     * unregister.
     */
    public final List<CustomRecipe> recipes = new ArrayList<>();
    /**
     * Keyed by the recipe's lowercased "namespace:key" string, for getRecipeByBukkit. Only the
     * unprefixed key is stored, so the material-only copy under the prefixed namespace finds
     * nothing here.
     */
    public final Map<String, CustomRecipe> recipesByKey = new HashMap<>();
    /**
     * Keyed by CustomRecipe.getShapedKey. A recipe with mirroredOutput gets a second entry under
     * its mirrored key, and both entries point at the same recipe.
     */
    public final Map<String, CustomRecipe> shapedRecipesByItem = new HashMap<>();
    public final Map<String, CustomRecipe> shapelessRecipesByItem = new HashMap<>();
    private final CoreServices services;
    /**
     * Time of each player's last result click on a custom recipe. Weak keys let a Player object
     * that nothing else holds drop out, and quitting also removes the entry.
     */
    private final WeakHashMap<Player, CraftCloseTimer> craftCloseTimes = new WeakHashMap<>();

    /**
     * Registers itself on the event bus right away, so the handlers below are live once this
     * returns.
     */
    public CraftingRecipeManager(Plugin plugin, CoreServices services) {
        this.services = services;

        EventBus.register(this, plugin);
    }

    /**
     * Both parts of the key are lowercased because NamespacedKey accepts only lowercase
     * characters, so "MyPack","Sword" becomes mypack:sword instead of throwing. Any Throwable is
     * caught and logged with the namespace and key as passed. Steps that ran before the throw,
     * such as setting the key or indexing ingredients, are not undone.
     */
    @Override
    public void registerRecipe(CustomRecipe customRecipe, String keyNamespace, String key) {
        try {
            NamespacedKey namespacedKey = new NamespacedKey(keyNamespace.toLowerCase(), key.toLowerCase());
            customRecipe.setKey(namespacedKey);

            if (!customRecipe.shapeless) {
                ShapedRecipe shapedRecipe = new ShapedRecipe(namespacedKey, customRecipe.getResult());
                shapedRecipe.shape(customRecipe.getShape());

                for (RecipeIngredient ingredient : customRecipe.ingredients) {
                    // Bukkit's setIngredient throws IllegalArgumentException when the character
                    // does not appear in the shape, and that lands in the catch below.
                    shapedRecipe.setIngredient(ingredient.getChar(), ingredient.ingredient);
                    services.recipeIndex.indexIngredient(customRecipe, ingredient);
                }

                customRecipe.setShapedRecipe(shapedRecipe);
                customRecipe.setBukkitRecipe(shapedRecipe);

                NmsRecipeRegistry.getInstance().syncRecipes();
                // The second recipe repeats the shape using only each ingredient's material, under
                // the namespace with NmsCrafting.namespacePrefix in front. The two keys differ
                // only in namespace, so both can be registered side by side.
                NamespacedKey keyOriginal = new NamespacedKey(NmsCrafting.namespacePrefix + keyNamespace.toLowerCase(), key.toLowerCase());
                ShapedRecipe shapedRecipeOriginal = new ShapedRecipe(keyOriginal, customRecipe.getResult());
                shapedRecipeOriginal.shape(customRecipe.getShape());
                for (RecipeIngredient ingredient : customRecipe.ingredients) {
                    shapedRecipeOriginal.setIngredient(ingredient.getChar(), ingredient.ingredient.getItemStack().getType());
                }
                NmsRecipeRegistry.registerRecipe(shapedRecipeOriginal, keyOriginal);
                NmsRecipeRegistry.getInstance().syncRecipes();

                recipes.add(customRecipe);
                // With mirroredOutput both stored keys map to this recipe, so a grid laid out
                // either way is found by findRecipeFor.
                this.shapedRecipesByItem.put(customRecipe.getShapedKey(false), customRecipe);

                if (customRecipe.mirroredOutput) {
                    this.shapedRecipesByItem.put(customRecipe.getShapedKey(true), customRecipe);
                }
            } else {
                // Follows the shaped branch step for step: an exact-ingredient recipe under the
                // plain key, then a material-only copy under the prefixed namespace, with
                // syncRecipes called before and after.
                ShapelessRecipe shapelessRecipe = new ShapelessRecipe(namespacedKey, customRecipe.getResult());
                for (RecipeIngredient ingredient : customRecipe.ingredients) {
                    shapelessRecipe.addIngredient(ingredient.ingredient);
                    services.recipeIndex.indexIngredient(customRecipe, ingredient);
                }
                customRecipe.setShapelessRecipe(shapelessRecipe);
                customRecipe.setBukkitRecipe(shapelessRecipe);

                NmsRecipeRegistry.getInstance().syncRecipes();
                NamespacedKey keyOriginal = new NamespacedKey(NmsCrafting.namespacePrefix + keyNamespace.toLowerCase(), key.toLowerCase());
                ShapelessRecipe shapelessRecipeOriginal = new ShapelessRecipe(keyOriginal, customRecipe.getResult());
                for (RecipeIngredient ingredient : customRecipe.ingredients) {
                    shapelessRecipeOriginal.addIngredient(ingredient.ingredient.getItemStack().getType());
                }
                NmsRecipeRegistry.registerRecipe(shapelessRecipeOriginal, keyOriginal);
                NmsRecipeRegistry.getInstance().syncRecipes();

                recipes.add(customRecipe);
                // Shapeless recipes get a single entry under getShapelessKey, with no mirrored
                // variant.
                shapelessRecipesByItem.put(customRecipe.getShapelessKey(), customRecipe);
            }

            // Stored as e.g. "mypack:sword", the same string getRecipeByBukkit builds from a
            // server recipe's key.
            recipesByKey.put(customRecipe.getKey().toString(), customRecipe);
            services.recipeIndex.indexRecipe(customRecipe);
            services.recipeIndex.indexResult(customRecipe);

            if (Main.config.isDebugEnabled("debug.recipes.log-recipes-loading"))
                Messenger.info("Registered crafting recipe for: " + customRecipe.getResult().getItemMeta().getDisplayName());

        } catch (Throwable t) {
            Messenger.error("Error loading recipe: " + keyNamespace + ":" + key + ". " + "Please check shape characters and materials. You may have missed one or used a wrong character", t);
        }
    }

    /**
     * Runs the interface's default unregister first, then clears the four collections filled by
     * registerRecipe. services.recipeIndex and craftCloseTimes are not touched here.
     */
    @Override
    public void unregister() {
        CustomListener.super.unregister();
        recipes.clear();
        shapedRecipesByItem.clear();
        recipesByKey.clear();
        shapelessRecipesByItem.clear();
    }

    /**
     * Returns the first recipe producing the item, in the order services.recipeIndex.find lists
     * them, or null when the list is empty.
     */
    @Override
    public CustomRecipe getRecipeFor(CustomItem item) {
        LinkedList<CustomRecipe> producingRecipes = services.recipeIndex.find(CustomRecipe.class, item);

        if (producingRecipes.size() == 0) {
            return null;
        }
        return producingRecipes.get(0);
    }

    @Override
    public List<CustomRecipe> getRecipesFor(CustomItem item) {
        return services.recipeIndex.find(CustomRecipe.class, item);
    }

    @Override
    public List<CustomRecipe> getRecipesUsing(CustomItem item) {
        return services.recipeIndex.findUsing(CustomRecipe.class, item);
    }

    /**
     * Producing recipes come first, then recipes that use the item. The LinkedHashSet keeps that
     * order and lists a recipe that both produces and uses the item only once, in its producing
     * position.
     */
    @Override
    public Set<CustomRecipe> getAllRecipesFor(CustomItem item) {
        Set<CustomRecipe> recipes = new LinkedHashSet<>(getRecipesFor(item));
        recipes.addAll(getRecipesUsing(item));
        return recipes;
    }

    /**
     * Only recipes registered here under their plain key resolve. A non-Keyed recipe, or any other
     * key, returns null.
     */
    @Override
    public CustomRecipe getRecipeByBukkit(Recipe recipe) {
        if (!(recipe instanceof Keyed)) {
            return null;
        }

        return recipesByKey.get(((Keyed) recipe).getKey().toString());
    }

    /**
     * Starts at index 1 because onPrepareCraft passes the top crafting inventory's contents, where
     * index 0 is the result slot, so only grid slots count.
     */
    public static boolean hasCustomIngredient(ItemStack[] matrix) {
        for (int i = 1; i < matrix.length; i++) {
            if (CustomItem.isCustomItem(matrix[i]))
                return true;
        }
        return false;
    }

    /**
     * Only the key's path is compared with "armor_dye", so any namespace qualifies. Returns true
     * when that recipe would output a dyeable custom item other than leather horse armor, which
     * onPrepareCraft then blanks.
     */
    public static boolean isArmorDyeOutput(Recipe bukkitRecipe, ItemStack result) {
        if (!(bukkitRecipe instanceof Keyed))
            return false;
        if (!((Keyed) bukkitRecipe).getKey().getKey().equals("armor_dye"))
            return false;
        if (!CustomItem.isDyeableCustomItem(result))
            return false;
        return result.getType() != Material.LEATHER_HORSE_ARMOR;
    }

    /**
     * Covers the opposite case: the armor_dye result is dyeable custom leather horse armor, which
     * onPrepareCraft lets through even with custom ingredients. A missing result gives false.
     */
    public static boolean isArmorDyeResult(Recipe bukkitRecipe, @NotNull CraftingInventory inventory) {
        if (inventory.getResult() == null)
            return false;
        if (inventory.getResult().getType() != Material.LEATHER_HORSE_ARMOR)
            return false;
        if (!(bukkitRecipe instanceof Keyed))
            return false;
        if (!((Keyed) bukkitRecipe).getKey().getKey().equals("armor_dye"))
            return false;
        return CustomItem.isDyeableCustomItem(inventory.getResult());
    }

    /**
     * MONITOR priority makes this run after handlers at other priorities, so the result it sets is
     * the one shown. The checks run in order, and the first one that applies wins.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    private void onPrepareCraft(PrepareItemCraftEvent event) {
        Recipe bukkitRecipe = event.getRecipe();
        // Block dyeing of custom items, except leather horse armor
        if (isArmorDyeOutput(event.getRecipe(), event.getInventory().getResult())) {
            event.getInventory().setResult(ItemFactory.EMPTY_ITEM);
            return;
        }
        // A grid forming a registered custom recipe's key shows that recipe's result, whatever the
        // server matched.
        CustomRecipe customRecipe = findRecipeFor(event.getInventory());
        if (customRecipe != null) {
            event.getInventory().setResult(customRecipe.getResult());
            return;
        }

        // Here the server matched one of the exact-ingredient recipes registered here, but the
        // grid does not form its custom key, so no result is shown.
        if (getRecipeByBukkit(bukkitRecipe) != null) {
            event.getInventory().setResult(ItemFactory.EMPTY_ITEM);
            return;
        }

        if (bukkitRecipe != null) {
            if (bukkitRecipe instanceof Keyed) {
                // Recipes whose namespace starts with this prefix never show a result.
                if (((Keyed) bukkitRecipe).getKey().getNamespace().startsWith("zzzfake_")) {
                    event.getInventory().setResult(ItemFactory.EMPTY_ITEM);
                    return;
                }
            }
        }

        // A custom item in any grid slot blanks a vanilla result, such as a custom item placed in
        // a recipe for its base material. There are exactly three exceptions, each handled by one
        // of the returns below: custom horse armor dyeing, the namespace checked when
        // Main.hasCraftEnhance is set, and recipes recognised by CustomCraftingAPIWrapper.
        if (hasCustomIngredient(event.getView().getTopInventory().getContents())) {
            if (isArmorDyeResult(event.getRecipe(), event.getInventory()))
                return;

            if (Main.hasCraftEnhance) {
                if (bukkitRecipe instanceof Keyed) {
                    if (((Keyed) bukkitRecipe).getKey().getNamespace().equals("craftenhance")) {
                        return;
                    }
                }
            }

            if (Main.hasCustomCrafting && CustomCraftingAPIWrapper.inst().isCustomCraftingRecipe(event)) {
                return;
            }

            event.getInventory().setResult(ItemFactory.EMPTY_ITEM);
        }
    }

    /**
     * The shaped lookup runs first, so a grid matching both a shaped and a shapeless key gets the
     * shaped recipe. Returns null when neither matches.
     */
    private CustomRecipe findRecipeFor(CraftingInventory inventory) {
        CustomRecipe customRecipe = shapedRecipesByItem.get(CustomRecipe.getKeyFor(inventory, true));
        if (customRecipe == null) customRecipe = shapelessRecipesByItem.get(CustomRecipe.getKeyFor(inventory, false));
        return customRecipe;
    }

    /**
     * Skips cancelled clicks and acts only in the workbench or the 2x2 player grid. It handles
     * only clicks on the result slot, and only when the grid forms a custom recipe's key.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.WORKBENCH && event.getInventory().getType() != InventoryType.CRAFTING)
            return;

        Player player = (Player) event.getWhoClicked();
        CraftingInventory inventory = (CraftingInventory) event.getInventory();

        if (event.getSlotType() == InventoryType.SlotType.RESULT) {
            CustomRecipe customRecipe = findRecipeFor(inventory);
            if (customRecipe == null)
                return;

            // The craft time is stamped before any of the checks below, so even a click they
            // cancel makes a close in the next 50 ms count in onInventoryClose.
            beginCraft(player);

            ItemStack cursor = player.getItemOnCursor();

            // Amounts are compared regardless of item type: 60 on the cursor plus a result of 8
            // gives 68, which is above a max stack of 64, so the click is cancelled.
            if (inventory.getResult() != null && cursor.getType() != Material.AIR) {
                if (cursor.getAmount() + inventory.getResult().getAmount() > inventory.getResult().getType().getMaxStackSize()) {
                    event.setCancelled(true);
                    return;
                }
            }

            // A number-key click needs an empty target hotbar slot; getHotbarButton gives that
            // slot, from 0 to 8.
            if (event.getClick() == ClickType.NUMBER_KEY) {
                ItemStack stack = player.getInventory().getItem(event.getHotbarButton());
                if (stack != null && stack.getType() != Material.AIR) {
                    event.setCancelled(true);
                    return;
                }
            }

            // Without permission the click is cancelled, the result blanked and a message sent,
            // all before anything in the grid changes.
            if (!ItemsAdderPermissions.hasPermissionOrOp(event.getView().getPlayer(), customRecipe)) {
                event.setCancelled(true);
                inventory.setResult(ItemFactory.EMPTY_ITEM);
                NmsCrafting.sendNoPermission(player, customRecipe);
                return;
            }

            // clearItemStack skips the one-per-slot consumption, and keepFire gates the onCraft
            // action. destroyedTool forces an extra slot update, and updateMatrix means this code
            // performs the craft itself instead of the server.
            boolean clearItemStack = false;
            boolean updateMatrix = false;
            boolean keepFire = true;
            boolean destroyedTool = false;

            // Grid indices already handled by a match rule, which the one-item consumption below
            // leaves out. An index appears more than once when several rules match the same slot.
            List<Integer> durabilitiesConsumed = new ArrayList<>();

            // The copy is as long as the grid: 4 slots in the 2x2 grid, 9 in the workbench.
            ItemStack[] newMatrix = new ItemStack[inventory.getMatrix().length];
            // Null slots stay null in the copy.
            for (int i = 0; i < inventory.getMatrix().length; i++) {
                if (inventory.getMatrix()[i] != null) {
                    newMatrix[i] = inventory.getMatrix()[i];
                }
            }

            // exactMatches
            if (customRecipe.getExactMatches().size() > 0) {
                // Each non-empty slot is checked against every exact-match key: custom keys by
                // custom item identity, others by material. A matching slot must hold exactly one
                // item, so a stack of 2 blanks the result and ends the click without cancelling
                // it.
                for (int i = 0; i < newMatrix.length; i++) {
                    if (newMatrix[i] != null && newMatrix[i].getType() != Material.AIR) {
                        for (Map.Entry<ItemStack, ItemStack> recipeMap : customRecipe.getExactMatches().entrySet()) {
                            if (CustomItem.isCustomItem(recipeMap.getKey())) {
                                if (CustomItem.isSameCustomItem(recipeMap.getKey(), newMatrix[i])) {
                                    // Only a single item may be in this slot
                                    if (newMatrix[i].getAmount() > 1) {
                                        inventory.setResult(null);
                                        return;
                                    }
                                    // Replace the slot with the configured replacement, keeping its amount
                                    ItemStack result = recipeMap.getValue().clone();
                                    // The replacement takes the slot's amount, which the check
                                    // above has left at 1.
                                    result.setAmount(newMatrix[i].getAmount());
                                    newMatrix[i] = result;
                                    // Marked so the slot is not also decremented during
                                    // consumption.
                                    durabilitiesConsumed.add(i);
                                }
                            } else {
                                if (recipeMap.getKey().getType() == newMatrix[i].getType()) {
                                    // Only a single item may be in this slot
                                    if (newMatrix[i].getAmount() > 1) {
                                        inventory.setResult(null);
                                        return;
                                    }
                                    // Replace the slot with the configured replacement, keeping its amount
                                    ItemStack result = recipeMap.getValue().clone();
                                    result.setAmount(newMatrix[i].getAmount());
                                    newMatrix[i] = result;
                                    durabilitiesConsumed.add(i);
                                }
                            }
                        }
                    }
                }

                // Set whenever exact-match rules exist, even if no slot matched one.
                updateMatrix = true;
            }

            // durabilityMatches
            if (customRecipe.getDurabilityMatches().size() > 0) {
                // Durability rules damage the matching items instead of consuming them.
                for (int i = 0; i < newMatrix.length; i++) {
                    if (newMatrix[i] != null && newMatrix[i].getType() != Material.AIR) {
                        // These states are read once per slot before the entries are tried. A
                        // later entry matching the same slot therefore still sees the item as it
                        // was before an earlier entry damaged it.
                        boolean isCustomDurabilityItem = CustomDurability.isCustomDurabilityItem(newMatrix[i]);

                        boolean isCustomBroken = CustomDurability.isBroken(newMatrix[i]);
                        boolean isCustomDamageableExactlyBroke = CustomDurability.isAtZeroDurability(newMatrix[i]);
                        boolean isVanillaBroken = ItemFactory.isVanillaBroken(newMatrix[i]);

                        for (Map.Entry<ItemStack, RecipeIngredientEntry> recipeMap : customRecipe.getDurabilityMatches().entrySet()) {
                            if (recipeMap.getValue().custom) {
                                if (recipeMap.getValue().customItem.matches(newMatrix[i])) {
                                    if (isCustomDurabilityItem) {
                                        // Reaching here means the entry's custom item matched the
                                        // slot and the slot carries custom durability, so the
                                        // entry's item is read as CustomDurability for its
                                        // destroyOnBreak setting.
                                        CustomDurability customDurability = (CustomDurability) recipeMap.getValue().customItem;

                                        if (isCustomBroken) {
                                            if (customDurability.destroyOnBreak) {
                                                // replace the item with air
                                                newMatrix[i] = ItemFactory.EMPTY_ITEM;
                                            } else {
                                                // A broken item that is kept is damaged with false
                                                // as the last argument, unlike the true used for
                                                // intact items below.
                                                newMatrix[i] = CustomDurability.damage(newMatrix[i], recipeMap.getValue().amount, false);
                                            }
                                        } else if (isCustomDamageableExactlyBroke) {
                                            // At exactly zero durability the result is blanked,
                                            // but the loop goes on. The flags below then skip
                                            // consumption and the onCraft action, and force a slot
                                            // update.
                                            inventory.setResult(null);

                                            if (customDurability.destroyOnBreak) {
                                                // replace the item with air
                                                newMatrix[i] = ItemFactory.EMPTY_ITEM;
                                            }
                                            clearItemStack = true;
                                            keepFire = false;
                                            destroyedTool = true;
                                        } else {
                                            newMatrix[i] = CustomDurability.damage(newMatrix[i], recipeMap.getValue().amount, true);
                                        }
                                    } else {
                                        // A broken vanilla item blanks the result and ends the
                                        // click uncancelled. Otherwise it loses the entry's amount
                                        // of durability.
                                        if (isVanillaBroken) {
                                            inventory.setResult(null);
                                            return;
                                        }

                                        newMatrix[i] = ItemFactory.damageVanilla(newMatrix[i], recipeMap.getValue().amount);
                                    }

                                    durabilitiesConsumed.add(i);
                                }
                            } else {
                                // Non-custom entries match by material and follow the same vanilla
                                // rules.
                                if (recipeMap.getKey().getType() == newMatrix[i].getType()) {
                                    if (isVanillaBroken) {
                                        inventory.setResult(null);
                                        return;
                                    }

                                    newMatrix[i] = ItemFactory.damageVanilla(newMatrix[i], recipeMap.getValue().amount);
                                    durabilitiesConsumed.add(i);
                                }
                            }
                        }
                    }
                }

                // Set whenever durability rules exist, even if no slot matched one.
                updateMatrix = true;
            }

            // simpleMatches
            if (customRecipe.getSimpleMatches().size() > 0) {
                // Simple rules use up the matched item's durability or usage by the entry's
                // amount, instead of taking one from the stack.
                for (int i = 0; i < newMatrix.length; i++) {
                    if (newMatrix[i] != null && newMatrix[i].getType() != Material.AIR) {
                        boolean isDurabilityItem = CustomDurability.isCustomDurabilityItem(newMatrix[i]);

                        for (Map.Entry<ItemStack, RecipeIngredientEntry> recipeMap : customRecipe.getSimpleMatches().entrySet()) {
                            if (recipeMap.getValue().custom) {
                                if (recipeMap.getValue().customItem.matches(newMatrix[i])) {
                                    if (isDurabilityItem) {
                                        ItemStack result = CustomDurability.useDurability(newMatrix[i], recipeMap.getValue().amount);
                                        // A null from useDurability leaves the slot unchanged, but
                                        // the slot is still marked as handled below.
                                        if (result != null)
                                            newMatrix[i] = result.clone();
                                    } else {
                                        newMatrix[i] = ItemFactory.applyUsage(newMatrix[i], recipeMap.getValue().amount);
                                    }

                                    durabilitiesConsumed.add(i);
                                }
                            } else {
                                if (recipeMap.getKey().getType() == newMatrix[i].getType()) {
                                    // Non-custom entries match by material and always go through
                                    // applyUsage.
                                    newMatrix[i] = ItemFactory.applyUsage(newMatrix[i], recipeMap.getValue().amount);
                                    durabilitiesConsumed.add(i);
                                }
                            }
                        }
                    }
                }

                updateMatrix = true;
            }

            // keepFire is turned off only by the exactly-zero durability case, which has also
            // blanked the result.
            if (keepFire) {
                if (customRecipe.getOnCraft() != null)
                    customRecipe.getOnCraft().run(event, null, null, player);
            }


            // Reached whenever the recipe has any match rule, and cancelling stops the server's
            // own craft. Everything below then decides what the grid, result and cursor become.
            // Example: one stick in slot 1 plus a tool matched by a durability rule in slot 4
            // leaves the stick at 0 and the tool as its damaged copy, not decremented.
            if (updateMatrix) {
                event.setCancelled(true);

                // Consume items
                if (!clearItemStack) {
                    for (int i = 0; i < newMatrix.length; i++) {
                        if (newMatrix[i] != null && !durabilitiesConsumed.contains(i)) {
                            newMatrix[i].setAmount(newMatrix[i].getAmount() - 1);
                        }
                    }
                }

                // A tool destroyed at zero durability pushes the blank result and the new grid
                // straight away; the grid is written and sent again at the end.
                if (destroyedTool) {
                    inventory.setResult(null);
                    sendInventoryUpdate(player, inventory.getMatrix().length, newMatrix, inventory.getResult());
                }

                // On a shift-click the result is passed through MmoItemsHook.injectMmoItem and
                // handed over with ItemFactory.giveItem, and the result slot is cleared.
                if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                    if (inventory.getResult() != null) {
                        ItemStack result = inventory.getResult().clone();
                        MmoItemsHook.injectMmoItem(result);
                        // Quick move result
                        inventory.setResult(null);
                        ItemFactory.giveItem(player, result);
                    }
                } else {
                    if (inventory.getResult() != null) {
                        // A matching cursor stack grows by the result amount; the check near the
                        // top has already kept that total within the max stack size. A different
                        // cursor item returns here, so the grid is not rewritten, the cancelled
                        // event takes nothing, and the resync below is skipped.
                        if (cursor.getType() != Material.AIR) {
                            if (cursor.isSimilar(inventory.getResult())) {
                                MmoItemsHook.injectMmoItem(cursor);
                                cursor.setAmount(cursor.getAmount() + inventory.getResult().getAmount());
                                event.getWhoClicked().setItemOnCursor(cursor);
                            } else {
                                // abort operation
                                return;
                            }
                        } else {
                            // Put craft result in cursor
                            ItemStack result = inventory.getResult().clone();
                            MmoItemsHook.injectMmoItem(result);
                            inventory.setResult(null);
                            event.getWhoClicked().setItemOnCursor(result);
                        }
                    }
                }

                // Runs on every path that reaches here, including when the result was blanked and
                // nothing was handed out.
                inventory.setMatrix(newMatrix);
                sendInventoryUpdate(player, inventory.getMatrix().length, newMatrix, inventory.getResult());
            }

            // Runs for every custom-recipe result click that got this far, whether this code or
            // the server performed the craft.
            NmsRecipeRegistry.getInstance().resyncInventory(player);
            NmsRecipeRegistry.handleCrafted(player, customRecipe, false);
        }
    }

    /**
     * The slot packets are queued through Scheduler.runSync rather than sent inline. gridSize is
     * the matrix length, 4 or 9, and a null result is sent as ItemFactory.EMPTY_ITEM.
     */
    private void sendInventoryUpdate(Player player, int gridSize, ItemStack[] newMatrix, ItemStack result) {
        Scheduler.runSync(() -> {
            SlotPacketSender.getInstance().prepare(player);
            // Only the open grid's slots are sent (4 or 9). Grid slot i maps to packet
            // slot i+1, and slot 0 is the result.
            for (int i = 0; i < gridSize; i++) {
                SlotPacketSender.sendSlot(player, newMatrix[i], i + 1);
            }
            if (result == null)
                SlotPacketSender.sendSlot(player, ItemFactory.EMPTY_ITEM, 0);
            else
                SlotPacketSender.sendSlot(player, result, 0);
        });
    }

    /**
     * Reads the player's currently open view rather than the event's view. If the last result
     * click on a custom recipe was under 50 ms ago, the grid and result are replaced by a null
     * array of the same length, a warning is logged and the stamp is dropped. Otherwise the stamp
     * is left to age.
     */
    @EventHandler
    void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer().getOpenInventory().getType() == InventoryType.CRAFTING || event.getPlayer().getOpenInventory().getType() == InventoryType.WORKBENCH) {
            if (event.getPlayer().getOpenInventory().getTopInventory() instanceof CraftingInventory) {
                CraftingInventory inventory = (CraftingInventory) event.getPlayer().getOpenInventory().getTopInventory();
                if (isDuplicatingCraft((Player) event.getPlayer())) {
                    Messenger.warn(ChatColor.RED + "Warning: '" + event.getPlayer().getName() + "' probably tried to trigger a crafting duplication glitch " + ChatColor.GOLD + "(cancelled automatically).");
                    inventory.setContents(new ItemStack[inventory.getContents().length]);
                    setCraftState((Player) event.getPlayer(), false);
                }
            }
        }
    }

    /**
     * Removes the stamp so nothing is kept for a player who has left.
     */
    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        setCraftState(event.getPlayer(), false);
    }

    /**
     * true overwrites any earlier stamp with the current time; false removes it.
     */
    private void setCraftState(Player player, boolean state) {
        if (state)
            craftCloseTimes.put(player, new CraftCloseTimer());
        else
            craftCloseTimes.remove(player);
    }

    private void beginCraft(Player player) {
        setCraftState(player, true);
    }

    /**
     * A result click at time t followed by a close at t+30 ms gives true. A close at t+50 ms gives
     * false, because isRecent needs strictly less than 50. No stamp at all gives false.
     */
    public boolean isDuplicatingCraft(Player player) {
        CraftCloseTimer timer = craftCloseTimes.get(player);
        return timer != null && timer.isRecent();
    }
}
