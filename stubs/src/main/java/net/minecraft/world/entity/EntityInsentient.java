// Stand-in for the server internals' net.minecraft.world.entity.EntityInsentient, a mob (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

import net.minecraft.world.level.World;

public class EntityInsentient extends EntityLiving {
    /** Whether its AI runs. */
    public boolean aware = true;

    protected EntityInsentient(EntityTypes<?> type, World level, org.bukkit.entity.Entity bukkit) {
        super(type, level, bukkit);
    }

    public EntityInsentient(org.bukkit.entity.Entity bukkit) {
        this(EntityTypes.ENTITY, ((org.bukkit.craftbukkit.v1_19_R3.CraftWorld) bukkit.getWorld()).getHandle(), bukkit);
    }
}
