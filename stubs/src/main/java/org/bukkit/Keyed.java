// Stand-in for the Bukkit API's org.bukkit.Keyed (stubs/: not shipped with the plug-in).
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
