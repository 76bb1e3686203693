// Stand-in for CraftBukkit's hostile mob classes (CraftZombie...) (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

/** A hostile mob of any hostile type. */
public class CraftMonster extends CraftMob implements Monster {
    public CraftMonster(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, type, location);
    }
}
