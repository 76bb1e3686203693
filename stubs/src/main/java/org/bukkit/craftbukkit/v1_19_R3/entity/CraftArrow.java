// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftArrow (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

/** An arrow in flight: where it is and its velocity (it does not move by itself). */
public class CraftArrow extends CraftEntity implements Projectile {
    public CraftArrow(Location location, Vector velocity) {
        super(UUID.randomUUID(), location);
        setVelocity(velocity);
    }

    @Override public EntityType getType() { return EntityType.ARROW; }
}
