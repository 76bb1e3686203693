// Stand-in for the LoneLibs plug-in's main class dev.lone.LoneLibs.LoneLibs (stubs/: not shipped with the plug-in).
package dev.lone.LoneLibs;

import org.bukkit.plugin.java.JavaPlugin;

/** The library plug-in the plug-in depends on; it only has to be there, with a version. */
public class LoneLibs extends JavaPlugin {
}
