// Stand-in for the Bukkit API's org.bukkit.entity.Item (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item stack lying in the world. */
public interface Item extends Entity {
    ItemStack getItemStack();
    void setItemStack(ItemStack stack);
}
