// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftLivingEntity (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityLiving;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    protected CraftLivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    @Override public EntityLiving getHandle() { return (EntityLiving) super.getHandle(); }
    @Override protected Entity createHandle() { return new EntityLiving(this); }
}
