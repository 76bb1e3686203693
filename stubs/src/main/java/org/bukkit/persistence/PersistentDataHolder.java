// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataHolder (stubs/: not shipped with the plug-in).
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
