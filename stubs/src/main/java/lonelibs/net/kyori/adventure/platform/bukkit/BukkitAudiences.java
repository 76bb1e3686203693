// Stand-in for LoneLibs' relocated lonelibs.net.kyori.adventure.platform.bukkit.BukkitAudiences (stubs/: not shipped with the plug-in).
package lonelibs.net.kyori.adventure.platform.bukkit;

import org.bukkit.plugin.Plugin;

/** Only probed for by name (it marks a LoneLibs new enough), and made per plug-in. */
public interface BukkitAudiences {
    static BukkitAudiences create(Plugin plugin) {
        return new BukkitAudiences() {};
    }
}
