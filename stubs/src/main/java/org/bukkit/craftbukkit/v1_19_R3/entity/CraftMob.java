// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftMob (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityInsentient;
import org.bukkit.Location;
import org.bukkit.entity.Mob;

public abstract class CraftMob extends CraftLivingEntity implements Mob {
    protected CraftMob(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    @Override public EntityInsentient getHandle() { return (EntityInsentient) super.getHandle(); }
    @Override protected Entity createHandle() { return new EntityInsentient(this); }
}
