// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftItem (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    private ItemStack stack;

    public CraftItem(Location location, ItemStack stack) {
        super(UUID.randomUUID(), location);
        this.stack = stack.clone();
    }

    @Override public EntityType getType() { return EntityType.DROPPED_ITEM; }
    @Override public ItemStack getItemStack() { return stack.clone(); }
    @Override public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
    /**
     * Always "Item", where the game names a dropped item after the item it holds.
     */
    @Override public String getName() { return "Item"; }
}
