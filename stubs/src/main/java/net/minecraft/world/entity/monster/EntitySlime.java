// Stand-in for the server internals' net.minecraft.world.entity.monster.EntitySlime (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.network.syncher.DataWatcherSerializer;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.EntityTypes;

public class EntitySlime extends EntityInsentient {
    /** The size's entity data key (bU in 1.17). */
    private static final DataWatcherObject<Integer> bU = new DataWatcherObject<>(16, DataWatcherSerializer.INT);

    public EntitySlime(org.bukkit.entity.Entity bukkit) {
        super(EntityTypes.SLIME, ((org.bukkit.craftbukkit.v1_19_R3.CraftWorld) bukkit.getWorld()).getHandle(), bukkit);
        entityData.a(bU, 1);
    }

    /** Server-internal: the size. */
    public int getSize() { return entityData.a(bU); }
}
