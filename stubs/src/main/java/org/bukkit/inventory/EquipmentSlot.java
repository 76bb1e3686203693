// Stand-in for the Bukkit API's org.bukkit.inventory.EquipmentSlot (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
