// Stand-in for the Bukkit API's org.bukkit.entity.Animals (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

/** A passive animal. */
public interface Animals extends LivingEntity {
}
