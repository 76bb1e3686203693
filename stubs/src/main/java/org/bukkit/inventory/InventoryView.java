// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * A window a player has open: the top inventory, then the player's own (raw slots go on from the top's size: 27
 * storage slots, then the hotbar; the CRAFTING window has the armour first and the off hand last).
 */
public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();

    public int countSlots() { return getTopInventory().getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36); }

    /** The inventory of the raw slot, null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** The raw slot as a slot of its own inventory. */
    public int convertSlot(int rawSlot) {
        int slot = rawSlot - getTopInventory().getSize();
        if (slot < 0) return rawSlot;
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 4) return 39 - slot;
            if (slot == 40) return 40;
            slot -= 4;
        }
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public InventoryType.SlotType getSlotType(int rawSlot) {
        if (getInventory(rawSlot) == null) return InventoryType.SlotType.OUTSIDE;
        if (rawSlot < getTopInventory().getSize()) {
            return switch (getType()) {
                case WORKBENCH, CRAFTING -> rawSlot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
                case SMITHING, MERCHANT, ANVIL, GRINDSTONE -> rawSlot == 2 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
                case STONECUTTER -> rawSlot == 1 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
                case ENCHANTING, BEACON -> InventoryType.SlotType.CRAFTING;
                default -> InventoryType.SlotType.CONTAINER;
            };
        }
        int slot = convertSlot(rawSlot);
        if (slot >= 36) return slot == 40 ? InventoryType.SlotType.CONTAINER : InventoryType.SlotType.ARMOR;
        return slot < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        // This stub throws outside the window; Bukkit drops a non-null item at the player instead.
        if (inventory == null) throw new IllegalArgumentException("No slot " + rawSlot + " in a " + getType() + " window");
        inventory.setItem(convertSlot(rawSlot), item);
    }

    public ItemStack getCursor() { return getPlayer().getItemOnCursor(); }
    public void setCursor(ItemStack item) { getPlayer().setItemOnCursor(item); }
}
