// Stand-in for the Bukkit API's org.bukkit.entity.Projectile (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public interface Projectile extends Entity {}
