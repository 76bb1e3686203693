// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftArmorStand (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    private ItemStack helmet;
    private boolean visible = true;

    public CraftArmorStand(Location location) {
        super(UUID.randomUUID(), location);
    }

    @Override public EntityType getType() { return EntityType.ARMOR_STAND; }
    @Override protected double[] size() { return new double[] {0.5, 1.975}; }
    @Override public ItemStack getHelmet() { return helmet == null ? new ItemStack(Material.AIR) : helmet.clone(); }
    @Override public void setHelmet(ItemStack item) { helmet = item == null ? null : item.clone(); }
    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public String toString() { return "CraftArmorStand{id=" + getEntityId() + ", helmet=" + helmet + "}"; }
}
