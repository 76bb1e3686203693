// Stand-in for the Mimic plug-in, the service behind ru.endlesscode.mimic.Mimic (stubs/: not shipped with the plug-in).
package ru.endlesscode.mimic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import ru.endlesscode.mimic.classes.BukkitClassSystem;
import ru.endlesscode.mimic.inventory.BukkitPlayerInventory;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;
import ru.endlesscode.mimic.level.BukkitLevelSystem;

/**
 * Mimic's service while the plug-in is enabled. Items registries are kept as services of the plug-in that
 * registered them (so they go when it is disabled); getItemsRegistry() finds items in all the enabled ones.
 * Only the items part is stood in for.
 */
public class MimicPlugin extends JavaPlugin implements Mimic {
    @Override public void onEnable() { getServer().getServicesManager().register(Mimic.class, this, this, ServicePriority.Normal); }

    @Override public BukkitItemsRegistry registerItemsRegistry(BukkitItemsRegistry registry, int apiLevel, Plugin plugin, ServicePriority priority) {
        getServer().getServicesManager().register(BukkitItemsRegistry.class, registry, plugin, priority);
        getLogger().info("Registered items registry '" + registry.getId() + "' of " + plugin.getName());
        return registry;
    }

    /** The enabled registries by id; of two with one id, the one of higher priority. */
    @Override public Map<String, BukkitItemsRegistry> getAllItemsRegistries() {
        Map<String, BukkitItemsRegistry> all = new LinkedHashMap<>();
        for (RegisteredServiceProvider<BukkitItemsRegistry> r : getServer().getServicesManager().getRegistrations(BukkitItemsRegistry.class)) {
            if (r.getProvider().isEnabled()) all.putIfAbsent(r.getProvider().getId(), r.getProvider());
        }
        return all;
    }

    /** Ids "registry:id" (e.g. "ia:shop:ruby"); an id without a registry prefix is looked for in each registry. */
    @Override public BukkitItemsRegistry getItemsRegistry() {
        return new BukkitItemsRegistry() {
            @Override public String getId() { return "mimic"; }

            @Override public Collection<String> getKnownIds() {
                Collection<String> ids = new ArrayList<>();
                getAllItemsRegistries().forEach((prefix, r) -> r.getKnownIds().forEach(id -> ids.add(prefix + ":" + id)));
                return ids;
            }

            @Override public boolean isItemExists(String id) { return find(id, (r, i) -> r.isItemExists(i) ? true : null) != null; }

            @Override public String getItemId(ItemStack item) {
                return find(null, (r, i) -> r.getItemId(item) == null ? null : r.getId() + ":" + r.getItemId(item));
            }

            @Override public ItemStack getItem(String id, Object payload, int amount) { return find(id, (r, i) -> r.getItem(i, payload, amount)); }
        };
    }

    /** The first non-null answer of the registry the id names (with the id less its prefix), else of any registry. */
    private <T> T find(String id, BiFunction<BukkitItemsRegistry, String, T> ask) {
        Map<String, BukkitItemsRegistry> all = getAllItemsRegistries();
        int colon = id == null ? -1 : id.indexOf(':');
        if (colon > 0 && all.containsKey(id.substring(0, colon))) return ask.apply(all.get(id.substring(0, colon)), id.substring(colon + 1));
        for (BukkitItemsRegistry r : all.values()) {
            T answer = ask.apply(r, id);
            if (answer != null) return answer;
        }
        return null;
    }

    @Override public BukkitClassSystem.Provider registerClassSystem(BukkitClassSystem.Provider p, int level, Plugin plugin, ServicePriority priority) { throw absent(); }
    @Override public BukkitClassSystem getClassSystem(Player player) { throw absent(); }
    @Override public BukkitClassSystem.Provider getClassSystemProvider() { throw absent(); }
    @Override public Map<String, BukkitClassSystem.Provider> getAllClassSystemProviders() { throw absent(); }
    @Override public BukkitPlayerInventory.Provider registerPlayerInventoryProvider(BukkitPlayerInventory.Provider p, int level, Plugin plugin, ServicePriority priority) { throw absent(); }
    @Override public BukkitPlayerInventory.Provider getPlayerInventoryProvider() { throw absent(); }
    @Override public Map<String, BukkitPlayerInventory.Provider> getAllPlayerInventoryProviders() { throw absent(); }
    @Override public BukkitLevelSystem.Provider registerLevelSystem(BukkitLevelSystem.Provider p, int level, Plugin plugin, ServicePriority priority) { throw absent(); }
    @Override public BukkitLevelSystem getLevelSystem(Player player) { throw absent(); }
    @Override public BukkitLevelSystem.Provider getLevelSystemProvider() { throw absent(); }
    @Override public Map<String, BukkitLevelSystem.Provider> getAllLevelSystemProviders() { throw absent(); }

    private static UnsupportedOperationException absent() { return new UnsupportedOperationException("not in the stand-in Mimic"); }
}
