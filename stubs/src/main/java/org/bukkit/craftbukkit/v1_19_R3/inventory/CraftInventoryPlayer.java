// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryPlayer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 41 slots: 0-8 hotbar, 9-35 storage, 36-39 armour (boots to helmet), 40 off hand. */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private static final int OFF_HAND = 40;
    private int heldSlot;

    public CraftInventoryPlayer() { super(41, 36); }

    @Override public InventoryType getType() { return InventoryType.PLAYER; }
    @Override public ItemStack getItemInMainHand() { return orAir(getItem(heldSlot)); }
    @Override public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
    @Override public ItemStack getItemInOffHand() { return orAir(getItem(OFF_HAND)); }
    @Override public void setItemInOffHand(ItemStack item) { setItem(OFF_HAND, item); }
    @Override public int getHeldItemSlot() { return heldSlot; }
    /**
     * The slot is not range-checked and the client is not told. CraftBukkit throws
     * IllegalArgumentException outside 0-8 and sends the held-slot packet.
     */
    @Override public void setHeldItemSlot(int slot) { heldSlot = slot; }

    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }
}
