// Stand-in for the Bukkit API's org.bukkit.entity.Mob (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public interface Mob extends LivingEntity {
}
