// Stand-in for the Bukkit API's org.bukkit.event.Listener (stubs/: not shipped with the plug-in).
package org.bukkit.event;

public interface Listener {
}
