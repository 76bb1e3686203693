// Stand-in for the Bukkit API's org.bukkit.attribute.Attribute (stubs/: not shipped with the plug-in).
package org.bukkit.attribute;

/** A subset of the 1.19.4 attributes. */
public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_MOVEMENT_SPEED, GENERIC_ATTACK_DAMAGE, GENERIC_ATTACK_SPEED, GENERIC_ARMOR, GENERIC_LUCK
}
