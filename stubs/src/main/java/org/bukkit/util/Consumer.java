// Stand-in for the Bukkit API's org.bukkit.util.Consumer (stubs/: not shipped with the plug-in).
package org.bukkit.util;

public interface Consumer<T> {
    void accept(T t);
}
