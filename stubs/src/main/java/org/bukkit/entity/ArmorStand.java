// Stand-in for the Bukkit API's org.bukkit.entity.ArmorStand (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ArmorStand extends LivingEntity {
    /** A copy of the stack on its head (air when none). */
    ItemStack getHelmet();
    void setHelmet(ItemStack item);
    boolean isVisible();
    void setVisible(boolean visible);
}
