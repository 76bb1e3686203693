// Stand-in for the Bukkit API's org.bukkit.EntityEffect (stubs/: not shipped with the plug-in).
package org.bukkit;

/** Status effects an entity shows (a subset of 1.19.4's). */
public enum EntityEffect {
    HURT, DEATH, TOTEM_RESURRECT
}
