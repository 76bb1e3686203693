// Stand-in for LoneLibs' relocated lonelibs.net.kyori.adventure.platform.bukkit.BukkitAudiences (stubs/: not shipped with the plug-in).
package lonelibs.net.kyori.adventure.platform.bukkit;

/** Only probed for by name: it marks a LoneLibs new enough. */
public interface BukkitAudiences {
}
