// Stand-in for CraftBukkit's living entity classes that have no own stand-in yet (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;

/** A living entity of any living type, with only what every living entity has. */
public class CraftMob extends CraftLivingEntity {
    private final EntityType type;

    public CraftMob(EntityType type, Location location) {
        this(UUID.randomUUID(), type, location);
    }

    public CraftMob(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, location);
        this.type = type;
    }

    @Override public EntityType getType() { return type; }
}
