package dev.lone.itemsadder.Core.OtherPlugins.rwg;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityAddon;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityManager;

import org.bukkit.plugin.Plugin;

/**
 * The RealisticWorldGenerator addon, made by RWG when RwgCompat registers it: saves and places the
 * custom blocks.
 */
public class RwgAddon extends CompatibilityAddon {
    public RwgAddon(RealisticWorldGenerator api, Plugin plugin, String name) {
        super(api, plugin, name);
    }

    @Override
    public void onEnable() {
        // The saver and the placer are registered only once RWG enables this addon, both on the
        // same compatibility manager.
        CompatibilityManager manager = getApi().getCompatibilityManager();
        manager.register(new RwgBlockSaver(getApi(), this));
        manager.register(new RwgPlacer(getApi(), this));
    }
}
