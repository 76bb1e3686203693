// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_18_R2.entity.CraftSlime (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_18_R2.entity;

import org.bukkit.Location;

public class CraftSlime extends org.bukkit.craftbukkit.v1_19_R3.entity.CraftSlime {
    public CraftSlime(Location location) {
        super(location);
    }
}
