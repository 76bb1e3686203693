// Stand-in for CraftBukkit's living entity classes that have no own stand-in yet (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityInsentient;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;

/** A living entity of any living type, with only what every living entity has. */
public class CraftMob extends CraftLivingEntity implements Mob {
    private final EntityType type;

    public CraftMob(EntityType type, Location location) {
        this(UUID.randomUUID(), type, location);
    }

    public CraftMob(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, location);
        this.type = type;
    }

    @Override public EntityType getType() { return type; }
    @Override public EntityInsentient getHandle() { return (EntityInsentient) super.getHandle(); }
    @Override protected Entity createHandle() { return new EntityInsentient(this); }
}
