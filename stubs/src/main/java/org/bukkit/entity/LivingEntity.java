// Stand-in for the Bukkit API's org.bukkit.entity.LivingEntity (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
