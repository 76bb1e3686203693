/*
 * Keeps custom smithing recipes, turns each one into a Bukkit SmithingRecipe under a lower-cased
 * key, and indexes it in the shared recipe index for lookups. It listens to smithing tables. On a
 * prepare event it finds a recipe from the two input slots and, after a delay, shows the result or
 * denies it by permission. On clicks it clears the vanilla result; when the output slot is clicked
 * with an empty cursor, it hands over the recipe result itself and consumes one of each input.
 * Prepare events are throttled per player, and the timestamp is dropped when the player quits.
 */
package ia.core;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.ItemsAdderPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.plugin.Plugin;

import ia.nms.NmsCore;

public class SmithingRecipeRegistry implements CustomListener, RecipeLookup<CustomSmithingRecipe> {
    private final CoreServices manager;
    public final List<CustomSmithingRecipe> recipes;
    /**
     * Holds the last handled prepare time per player in milliseconds. Its weak keys do not keep
     * player objects reachable.
     */
    private final WeakHashMap<HumanEntity, Long> lastPrepareTimes;

    public SmithingRecipeRegistry(Plugin plugin, CoreServices manager) {
        this.recipes = new ArrayList<>();
        this.lastPrepareTimes = new WeakHashMap<>();
        this.manager = manager;
        // Registers itself as a listener at construction, so creating the registry activates its
        // handlers.
        EventBus.register(this, plugin);
    }

    @Override
    public void unregister() {
        CustomListener.super.unregister();
        // Only the local list is cleared; this method does not touch manager.recipeIndex.
        this.recipes.clear();
    }

    @Override
    public void registerRecipe(CustomSmithingRecipe recipe, String namespace, String key) {
        // Both parts are lower-cased so mixed-case config keys give a valid NamespacedKey.
        NamespacedKey namespacedKey = new NamespacedKey(namespace.toLowerCase(), key.toLowerCase());
        recipe.setKey(namespacedKey);
        recipe.setBukkitRecipe(new SmithingRecipe(namespacedKey, recipe.getResult(), recipe.base.toRecipeChoice(), recipe.addition.toRecipeChoice()));
        this.recipes.add(recipe);
        // Added to the shared index so that getRecipesFor, getRecipesUsing and getFirstRecipe can
        // find the recipe.
        this.manager.recipeIndex.indexRecipe(recipe);
        this.manager.recipeIndex.indexResult(recipe);
        if (Main.config.isDebugEnabled("debug.recipes.log-recipes-loading")) {
            Messenger.info("Registered smithing table recipe for: " + recipe.getResult().getItemMeta().getDisplayName());
        }
    }

    public CustomSmithingRecipe getFirstRecipe(CustomItem item) {
        LinkedList<CustomSmithingRecipe> list = manager.recipeIndex.find(CustomSmithingRecipe.class, item);
        // Returns the first match in index order, or null when there is none.
        return list.size() == 0 ? null : list.get(0);
    }

    @Override
    public List<CustomSmithingRecipe> getRecipesFor(CustomItem item) {
        return this.manager.recipeIndex.find(CustomSmithingRecipe.class, item);
    }

    @Override
    public List<CustomSmithingRecipe> getRecipesUsing(CustomItem item) {
        return this.manager.recipeIndex.findUsing(CustomSmithingRecipe.class, item);
    }

    @Override
    public Set<CustomSmithingRecipe> getAllRecipesFor(CustomItem item) {
        // The LinkedHashSet keeps the by-result recipes first and drops recipes that both lookups
        // return.
        Set<CustomSmithingRecipe> set = new LinkedHashSet<>(getRecipesFor(item));
        set.addAll(getRecipesUsing(item));
        return set;
    }

    /**
     * A linear scan in registration order: the first recipe whose matches accepts the pair wins,
     * and null means no recipe matched.
     */
    public CustomSmithingRecipe findRecipe(ItemStack base, ItemStack ingredient) {
        Iterator<CustomSmithingRecipe> it = this.recipes.iterator();

        CustomSmithingRecipe recipe;

        do {
            if (!it.hasNext()) {
                return null;
            }

            recipe = it.next();
        } while (!recipe.matches(base, ingredient));

        return recipe;
    }

    private static boolean isSmithingTable(Inventory inventory) {
        return inventory instanceof SmithingInventory && inventory.getType() == InventoryType.SMITHING;
    }

    @EventHandler(
        priority = EventPriority.MONITOR
    )
    private void onInventoryClick(InventoryClickEvent event) {
        if (isSmithingTable(event.getInventory())) {
            SmithingInventory s = (SmithingInventory) event.getInventory();
            CustomSmithingRecipe recipe = findRecipe(s.getItem(0), s.getItem(1));

            if (recipe != null) {
                // The vanilla result slot is emptied on every click while a custom recipe matches,
                // so output only comes from the handling below.
                s.setResult(new ItemStack(Material.AIR));
                Player player = (Player) event.getWhoClicked();
                if (!ItemsAdderPermissions.hasPermissionOrOp(event.getView().getPlayer(), recipe)) {
                    // Without permission, a denial is sent after a delay of 5, but only if the
                    // base slot still holds an item by then.
                    Scheduler.runLater(() -> {
                        if (!ItemFactory.isEmpty(s.getItem(0))) {
                            NmsCore.recipeHandler.denyRecipe(player, recipe);
                        }
                    }, 5L);
                } else if (event.getRawSlot() == 2) {
                    event.setCancelled(true);
                    // With a non-empty cursor the click stays cancelled and nothing is crafted.
                    if (player.getItemOnCursor().getType() == Material.AIR) {
                        // The result is built from the base item through getResultFor, not from
                        // the fixed recipe result.
                        player.setItemOnCursor(recipe.getResultFor(s.getItem(0)));
                        // The pitch varies between 0.9 and 1.0.
                        player.playSound(player.getLocation(), Sound.BLOCK_SMITHING_TABLE_USE, SoundCategory.BLOCKS, 1.0F, 0.9F + ListenerRegistry.random.nextFloat() * 0.1F);
                        // Exactly one of each input is consumed per craft.
                        s.setItem(0, ItemFactory.reduceAmount(s.getItem(0), 1));
                        s.setItem(1, ItemFactory.reduceAmount(s.getItem(1), 1));
                    }
                }
            }
        }
    }

    @EventHandler(
        ignoreCancelled = true,
        priority = EventPriority.MONITOR
    )
    private void onPrepareSmithing(PrepareSmithingEvent event) {
        HumanEntity player = event.getView().getPlayer();
        Long lastPrepare = this.lastPrepareTimes.getOrDefault(player, null);

        // Events within 50 ms of the last handled one are dropped. For example, a prepare 30 ms
        // later is ignored and does not refresh the timestamp.
        if (lastPrepare != null && System.currentTimeMillis() - lastPrepare < 50L) {
            return;
        }

        // The time is recorded even when the inventory is not a smithing table.
        lastPrepareTimes.put(player, System.currentTimeMillis());

        if (isSmithingTable(event.getInventory())) {
            SmithingInventory s = event.getInventory();

            updateResult(findRecipe(s.getItem(0), s.getItem(1)), event, s);
        }

    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        lastPrepareTimes.remove(event.getPlayer());
    }

    /**
     * Does nothing when no custom recipe matched, which leaves the normal result alone. The
     * delayed task runs after this event returns and sets both the inventory result and the event
     * result, with air when permission is missing.
     */
    private void updateResult(CustomSmithingRecipe recipe, PrepareSmithingEvent event, SmithingInventory s) {
        if (recipe != null) {
            Player player = (Player) event.getView().getPlayer();

            Scheduler.runLater(() -> {
                if (!ItemsAdderPermissions.hasPermissionOrOp(player, recipe)) {
                    s.setResult(new ItemStack(Material.AIR, 1));
                    event.setResult(new ItemStack(Material.AIR));
                    NmsCore.recipeHandler.denyRecipe(player, recipe);
                } else {
                    s.setResult(recipe.getResult());
                    event.setResult(recipe.getResult());
                }

            }, 1L);
        }

    }

    @Override
    public CustomSmithingRecipe getRecipeFor(CustomItem item) {
        return getFirstRecipe(item);
    }
}
