// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftLivingEntity (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    protected CraftLivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
