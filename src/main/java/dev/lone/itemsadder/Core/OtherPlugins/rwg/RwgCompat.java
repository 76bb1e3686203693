/*
 * Registers an addon with Realistic World Generator when that plugin is installed at version 4.30
 * or newer. enable parses the major and minor numbers from the plugin's version string and stores
 * the generator API. It then asks the compatibility manager to register RwgAddon under this
 * plugin's name, and returns true only when that registration succeeds. getApi returns null until
 * enable reaches that step.
 */
package dev.lone.itemsadder.Core.OtherPlugins.rwg;

import dev.lone.itemsadder.Main;

import ia.core.Messenger;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.AddonInitializationException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public final class RwgCompat {
    private final Main plugin = Main.getInstance();
    private RealisticWorldGenerator api;

    private static RwgCompat instance;

    public static RwgCompat inst() {
        if (instance == null)
            instance = new RwgCompat();
        return instance;
    }


    public boolean enable() {
        Plugin rwgPlugin = Bukkit.getPluginManager().getPlugin("Realistic_World");

        if (rwgPlugin == null) {
            return false;
        }

        // The limit of 3 keeps any trailing part in a third piece, so "5.2.1-dev" becomes "5", "2"
        // and "1-dev", and only the first two pieces must be numeric.
        String[] split = rwgPlugin.getDescription().getVersion().split("\\.", 3);
        if (split.length < 2) {
            return false;
        }
        final int major, minor;
        try {
            major = Integer.parseInt(split[0]);
            minor = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            return false;
        }
        // Requires version 4.30 or newer
        if (major < 4 || (major == 4 && minor < 30)) {
            return false;
        }
        try {
            this.api = RealisticWorldGenerator.get();
            boolean registered = api.getCompatibilityManager().register(plugin, RwgAddon.class, plugin.getName());
            if (registered)
                Messenger.info(ChatColor.AQUA + "Enabled RealisticWorldGenerator compatibility.");
            return registered;
        } catch (AddonInitializationException exception) {
            plugin.getLogger().warning("Failed to install RealisticWorldGenerator addon");
            exception.printStackTrace();
            return false;
        }
    }


    public RealisticWorldGenerator getApi() {
        return api;
    }
}
