// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R2.entity.CraftMonster (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R2.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class CraftMonster extends org.bukkit.craftbukkit.v1_19_R3.entity.CraftMonster implements CraftMob {
    public CraftMonster(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, type, location);
    }
}
