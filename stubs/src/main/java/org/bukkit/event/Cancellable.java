// Stand-in for the Bukkit API's org.bukkit.event.Cancellable (stubs/: not shipped with the plug-in).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
