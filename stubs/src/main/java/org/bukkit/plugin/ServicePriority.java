// Stand-in for the Bukkit API's org.bukkit.plugin.ServicePriority (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
