// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftExperienceOrb (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;

public class CraftExperienceOrb extends CraftEntity implements ExperienceOrb {
    private int experience;

    public CraftExperienceOrb(Location location) {
        super(UUID.randomUUID(), location);
    }

    @Override public EntityType getType() { return EntityType.EXPERIENCE_ORB; }
    @Override public int getExperience() { return experience; }
    @Override public void setExperience(int value) { experience = value; }
    @Override public String toString() { return "CraftExperienceOrb{id=" + getEntityId() + ", experience=" + experience + "}"; }
}
