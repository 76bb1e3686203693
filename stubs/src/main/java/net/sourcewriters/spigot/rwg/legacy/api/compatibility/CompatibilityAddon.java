// Stand-in for RealisticWorldGenerator's CompatibilityAddon (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.compatibility;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import org.bukkit.plugin.Plugin;

/** Another plug-in's addon, made by the CompatibilityManager; onEnable registers its block loaders and placers. */
public abstract class CompatibilityAddon {
    private final RealisticWorldGenerator api;

    protected CompatibilityAddon(RealisticWorldGenerator api, Plugin plugin, String name) { this.api = api; }
    public RealisticWorldGenerator getApi() { return api; }
    public abstract void onEnable();
}
