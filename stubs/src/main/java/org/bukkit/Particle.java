// Stand-in for the Bukkit API's org.bukkit.Particle (stubs/: not shipped with the plug-in).
package org.bukkit;

/** A subset of the particles; their registry keys are in each revision's CraftParticle. */
public enum Particle {
    EXPLOSION_LARGE, FLAME, HEART, VILLAGER_HAPPY, SMOKE_NORMAL, REDSTONE, CLOUD, CRIT
}
