// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftItemFrame (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/** A frame (facing not modelled): its box is a 0.75 block cube around its location. */
public class CraftItemFrame extends CraftEntity implements ItemFrame {
    private ItemStack item;

    public CraftItemFrame(Location location) {
        super(UUID.randomUUID(), location);
    }

    @Override public EntityType getType() { return EntityType.ITEM_FRAME; }
    @Override public ItemStack getItem() { return item == null ? new ItemStack(Material.AIR) : item.clone(); }
    @Override public void setItem(ItemStack item) { this.item = item == null ? null : item.clone(); }

    @Override public BoundingBox getBoundingBox() {
        Location l = getLocation();
        return new BoundingBox(l.getX() - 0.375, l.getY() - 0.375, l.getZ() - 0.375, l.getX() + 0.375, l.getY() + 0.375, l.getZ() + 0.375);
    }
}
