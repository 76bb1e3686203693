// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player has open: a top inventory above the player's own. Raw slots number the top inventory's
 * slots first, then the player's storage (slots 9-35), then the hotbar (0-8).
 */
public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();

    /** The inventory that raw slot is in. */
    public Inventory getInventory(int rawSlot) {
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** The raw slot's number in its own inventory. */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        int slot = rawSlot - top;
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    /** The raw slots: the top inventory's and the player's 36. */
    public int countSlots() { return getTopInventory().getSize() + 36; }
}
