// Stand-in for CraftBukkit's living entity classes that have no own stand-in yet (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;

/** A living entity of any living type, with only what every living entity has. */
public class CraftMob extends CraftLivingEntity {
    private final EntityType type;

    public CraftMob(EntityType type, Location location) {
        super(UUID.randomUUID(), location);
        this.type = type;
    }

    @Override public EntityType getType() { return type; }
}
