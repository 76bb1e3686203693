// Stand-in for the Bukkit API's org.bukkit.entity.EntityType (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARMOR_STAND, AREA_EFFECT_CLOUD, FALLING_BLOCK, ARROW, ZOMBIE, SLIME
}
