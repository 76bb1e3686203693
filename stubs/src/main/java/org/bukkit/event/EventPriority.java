// Stand-in for the Bukkit API's org.bukkit.event.EventPriority (stubs/: not shipped with the plug-in).
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
