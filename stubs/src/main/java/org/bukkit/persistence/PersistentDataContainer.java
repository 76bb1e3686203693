// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataContainer (stubs/: not shipped with the plug-in).
package org.bukkit.persistence;

import java.util.Set;
import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);
    /** True when a value is stored under the key and its stored form is the type's primitive type. */
    <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type);
    /** The value, or null when none; a value stored with another primitive type is an IllegalArgumentException. */
    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);
    <T, Z> Z getOrDefault(NamespacedKey key, PersistentDataType<T, Z> type, Z defaultValue);
    Set<NamespacedKey> getKeys();
    void remove(NamespacedKey key);
    boolean isEmpty();
}
