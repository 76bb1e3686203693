// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R2.entity.CraftEntity (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R2.entity;

/** An interface here (a class in CraftBukkit), so that this revision's entities can share the 1.19.4 ones' code. */
public interface CraftEntity extends org.bukkit.entity.Entity {
    net.minecraft.world.entity.Entity getHandle();
}
