// Stand-in for the Bukkit API's org.bukkit.Particle (stubs/: not shipped with the plug-in).
package org.bukkit;

/** Particles that take no extra data (a subset of 1.19.4's). */
public enum Particle {
    EXPLOSION_NORMAL, EXPLOSION_LARGE, FIREWORKS_SPARK, WATER_BUBBLE, WATER_SPLASH, CRIT, CRIT_MAGIC, SMOKE_NORMAL,
    SMOKE_LARGE, SPELL, SPELL_WITCH, DRIP_WATER, DRIP_LAVA, VILLAGER_ANGRY, VILLAGER_HAPPY, NOTE, PORTAL, FLAME,
    LAVA, CLOUD, SNOWBALL, SLIME, HEART, END_ROD, TOTEM, SOUL_FIRE_FLAME, GLOW
}
