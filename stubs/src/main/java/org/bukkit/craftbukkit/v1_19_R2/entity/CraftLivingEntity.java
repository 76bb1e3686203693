// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R2.entity.CraftLivingEntity (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R2.entity;

import net.minecraft.world.entity.EntityLiving;

public interface CraftLivingEntity extends CraftEntity {
    @Override EntityLiving getHandle();
}
