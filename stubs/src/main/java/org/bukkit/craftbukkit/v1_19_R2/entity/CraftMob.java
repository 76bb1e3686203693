// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R2.entity.CraftMob (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R2.entity;

import net.minecraft.world.entity.EntityInsentient;
import org.bukkit.entity.Mob;

public interface CraftMob extends CraftLivingEntity, Mob {
    @Override EntityInsentient getHandle();
}
