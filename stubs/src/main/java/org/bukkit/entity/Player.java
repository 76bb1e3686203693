// Stand-in for the Bukkit API's org.bukkit.entity.Player (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public interface Player extends HumanEntity {
    boolean isOnline();
}
