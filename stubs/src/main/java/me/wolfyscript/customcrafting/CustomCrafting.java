// Stand-in for the CustomCrafting plug-in's main class (stubs/: not shipped with the plug-in).
package me.wolfyscript.customcrafting;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import me.wolfyscript.customcrafting.listeners.AnvilListener;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Its recipes are in its config.yml, each input an item id (a custom item's namespaced id, as its stacks carry it
 * under "itemsadder:id", else a material): crafting.NAME.ingredients (any order) and .result (a material),
 * cooking (the ids its furnace recipes smelt) and anvil.NAME.left/right/result. A grid holding one of its crafting
 * recipes gets that result and the craft stays pending for the player until the grid changes.
 */
public class CustomCrafting extends JavaPlugin implements Listener {
    private static final NamespacedKey CUSTOM_ITEM_ID = new NamespacedKey("itemsadder", "id");
    private static CustomCrafting instance;
    private final CraftManager craftManager = new CraftManager();
    private final CookingManager cookingManager = new CookingManager();

    @Override public void onEnable() {
        instance = this;
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new AnvilListener(getConfig().getConfigurationSection("anvil")), this);
    }

    public static CustomCrafting inst() { return instance; }
    public CraftManager getCraftManager() { return craftManager; }
    public CookingManager getCookingManager() { return cookingManager; }

    /** The id it knows an item by, null for none (or air). */
    public static String idOf(ItemStack stack) {
        if (stack == null || stack.getType().isAir()) return null;
        String id = stack.hasItemMeta() ? stack.getItemMeta().getPersistentDataContainer().get(CUSTOM_ITEM_ID, PersistentDataType.STRING) : null;
        return id != null ? id : stack.getType().name().toLowerCase();
    }

    @EventHandler(priority = EventPriority.HIGH)
    void onPrepareCraft(PrepareItemCraftEvent event) {
        UUID player = event.getView().getPlayer().getUniqueId();
        craftManager.pending.remove(player);
        // Recipes match as shapeless by sorted ids, ignoring slots and amounts; CustomCrafting
        // also has shaped recipes.
        List<String> grid = Arrays.stream(event.getInventory().getMatrix()).map(CustomCrafting::idOf).filter(Objects::nonNull).sorted().toList();
        ConfigurationSection recipes = getConfig().getConfigurationSection("crafting");
        for (String name : recipes == null ? Set.<String>of() : recipes.getKeys(false)) {
            if (recipes.getStringList(name + ".ingredients").stream().sorted().toList().equals(grid)) {
                event.getInventory().setResult(new ItemStack(Material.matchMaterial(recipes.getString(name + ".result"))));
                craftManager.pending.add(player);
                return;
            }
        }
    }

    /** The players whose grid holds one of its crafts. */
    public static class CraftManager {
        private final Set<UUID> pending = new HashSet<>();

        public boolean has(UUID player) { return pending.contains(player); }
    }

    public class CookingManager {
        /** Its furnace recipes smelt the source. */
        public boolean hasCustomRecipe(FurnaceSmeltEvent event) { return getConfig().getStringList("cooking").contains(idOf(event.getSource())); }
    }
}
