// Stand-in for the Bukkit API's org.bukkit.entity.Slime (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public interface Slime extends Mob {
    int getSize();
}
