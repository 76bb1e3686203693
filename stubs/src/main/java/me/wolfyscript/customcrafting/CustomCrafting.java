// Stand-in for the CustomCrafting plug-in's main class (stubs/: not shipped with the plug-in).
package me.wolfyscript.customcrafting;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Keeps which players have one of its crafts pending in their grid, and the items its furnace recipes smelt. */
public class CustomCrafting extends JavaPlugin {
    private static CustomCrafting instance;
    private final CraftManager craftManager = new CraftManager();
    private final CookingManager cookingManager = new CookingManager();

    @Override public void onEnable() { instance = this; }

    public static CustomCrafting inst() { return instance; }
    public CraftManager getCraftManager() { return craftManager; }
    public CookingManager getCookingManager() { return cookingManager; }

    public static class CraftManager {
        private final Set<UUID> pending = new HashSet<>();

        public boolean has(UUID player) { return pending.contains(player); }
        public void put(UUID player) { pending.add(player); }
        public void remove(UUID player) { pending.remove(player); }
    }

    public static class CookingManager {
        private final Set<ItemStack> sources = new HashSet<>();

        /** Its furnace recipe smelts the item. */
        public void addRecipe(ItemStack source) { sources.add(source); }
        public boolean hasCustomRecipe(FurnaceSmeltEvent event) { return sources.stream().anyMatch(s -> s.isSimilar(event.getSource())); }
    }
}
