// Stand-in for the Bukkit API's org.bukkit.entity.Monster (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

/** A hostile mob. */
public interface Monster extends LivingEntity {
}
