// Stand-in for the Bukkit API's org.bukkit.Tag (stubs/: not shipped with the plug-in).
package org.bukkit;

public interface Tag<T extends Keyed> extends Keyed {
    boolean isTagged(T item);
}
