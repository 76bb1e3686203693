// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftSlime (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.EntitySlime;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;

public class CraftSlime extends CraftMob implements Slime {
    public CraftSlime(Location location) {
        super(EntityType.SLIME, location);
    }

    @Override public EntitySlime getHandle() { return (EntitySlime) super.getHandle(); }
    @Override protected Entity createHandle() { return new EntitySlime(this); }
    @Override public int getSize() { return getHandle().getSize(); }
}
