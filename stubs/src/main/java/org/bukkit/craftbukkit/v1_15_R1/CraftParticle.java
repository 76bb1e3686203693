// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_15_R1.CraftParticle (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_15_R1;

import net.minecraft.server.v1_15_R1.MinecraftKey;

/** Each Bukkit particle with its registry key. */
public enum CraftParticle {
    /**
     * Seven particles only; CraftBukkit's enum lists every Bukkit particle.
     */
    EXPLOSION_LARGE("explosion"), FLAME("flame"), HEART("heart"), VILLAGER_HAPPY("happy_villager"), SMOKE_NORMAL("smoke"),
    CLOUD("cloud"), CRIT("crit");

    private final MinecraftKey minecraftKey;

    CraftParticle(String key) { this.minecraftKey = new MinecraftKey("minecraft", key); }
}
