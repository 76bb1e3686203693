// Stand-in for the Bukkit API's org.bukkit.block.Biome (stubs/: not shipped with the plug-in).
package org.bukkit.block;

/** The biomes the stand-in's generators make. */
public enum Biome {
    PLAINS, DESERT, OCEAN
}
