// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();
    /** The stack in the slot (changes to it show in the inventory), or null when empty. */
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Fills similar stacks, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    /** Every slot at once (as many items as slots). */
    void setContents(ItemStack[] items);
    /** The slots that hold stored items (for a player, not the armour and off hand). */
    ItemStack[] getStorageContents();
    InventoryType getType();
    void clear();
}
