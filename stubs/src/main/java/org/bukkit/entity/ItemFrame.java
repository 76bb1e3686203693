// Stand-in for the Bukkit API's org.bukkit.entity.ItemFrame (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    /** A copy of the item shown (air when none). */
    ItemStack getItem();
    void setItem(ItemStack item);
}
