// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataAdapterContext (stubs/: not shipped with the plug-in).
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
    PersistentDataContainer newPersistentDataContainer();
}
