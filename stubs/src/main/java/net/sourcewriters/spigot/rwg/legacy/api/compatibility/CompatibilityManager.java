// Stand-in for RealisticWorldGenerator's CompatibilityManager (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.compatibility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import org.bukkit.plugin.Plugin;

/** The compatibility addons of other plug-ins, one per name, and the block loaders and placers they registered. */
public class CompatibilityManager {
    private final RealisticWorldGenerator api;
    private final Set<String> names = new HashSet<>();
    public final List<CompatibilityBlockLoader> loaders = new ArrayList<>();
    public final List<CompatibilityBlockPlacer> placers = new ArrayList<>();

    public CompatibilityManager(RealisticWorldGenerator api) { this.api = api; }

    /** Makes the addon (api, plug-in, name) and enables it; false when one of that name is already there. */
    public boolean register(Plugin plugin, Class<? extends CompatibilityAddon> type, String name) throws AddonInitializationException {
        if (!names.add(name)) return false;
        try {
            type.getConstructor(RealisticWorldGenerator.class, Plugin.class, String.class).newInstance(api, plugin, name).onEnable();
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            names.remove(name);
            throw new AddonInitializationException("Addon " + name + " of " + plugin.getName() + " failed", e);
        }
    }

    public void register(CompatibilityBlockLoader loader) { loaders.add(loader); }
    public void register(CompatibilityBlockPlacer placer) { placers.add(placer); }
}
