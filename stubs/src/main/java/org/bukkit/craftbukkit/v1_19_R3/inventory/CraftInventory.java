// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventory (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Slots hold the stacks themselves: a stack got from a slot and changed is changed in the inventory. */
public class CraftInventory implements Inventory {
    private final ItemStack[] slots;
    private final int storageSize;

    public CraftInventory(int size) { this(size, size); }

    /** Only the first storageSize slots take items from addItem. */
    protected CraftInventory(int size, int storageSize) {
        this.slots = new ItemStack[size];
        this.storageSize = storageSize;
    }

    @Override public int getSize() { return slots.length; }

    @Override public ItemStack getItem(int index) {
        ItemStack s = slots[index];
        if (s != null && (s.getType().isAir() || s.getAmount() <= 0)) slots[index] = s = null;
        return s;
    }

    @Override public void setItem(int index, ItemStack item) { slots[index] = copy(item); }

    /**
     * This stub refuses any array whose length is not the inventory size. CraftBukkit accepts a
     * shorter array and empties the slots past its end.
     */
    @Override public void setContents(ItemStack[] items) {
        if (items.length != slots.length) throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length);
        for (int i = 0; i < slots.length; i++) slots[i] = copy(items[i]);
    }

    private static ItemStack copy(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }


    /**
     * A null item here fails with a NullPointerException when its amount is read. CraftBukkit
     * rejects null items with an IllegalArgumentException before adding anything.
     */
    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int toAdd = item.getAmount();
            for (int slot = 0; slot < storageSize && toAdd > 0; slot++) {
                ItemStack s = getItem(slot);
                if (s == null || !s.isSimilar(item) || s.getAmount() >= s.getMaxStackSize()) continue;
                int moved = Math.min(toAdd, s.getMaxStackSize() - s.getAmount());
                s.setAmount(s.getAmount() + moved);
                toAdd -= moved;
            }
            for (int slot = 0; slot < storageSize && toAdd > 0; slot++) {
                if (getItem(slot) != null) continue;
                ItemStack placed = item.clone();
                placed.setAmount(Math.min(toAdd, item.getMaxStackSize()));
                slots[slot] = placed;
                toAdd -= placed.getAmount();
            }
            if (toAdd > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(toAdd);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override public ItemStack[] getContents() {
        for (int i = 0; i < slots.length; i++) getItem(i);
        return slots.clone();
    }

    @Override public ItemStack[] getStorageContents() { return Arrays.copyOf(getContents(), storageSize); }
    @Override public InventoryType getType() { return InventoryType.CHEST; }

    @Override public void clear() { Arrays.fill(slots, null); }
}
