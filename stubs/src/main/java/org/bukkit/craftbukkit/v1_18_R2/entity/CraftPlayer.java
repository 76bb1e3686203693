// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_18_R2.entity;

import org.bukkit.Location;

public class CraftPlayer extends org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer {
    public CraftPlayer(String name, Location location) {
        super(name, location);
    }
}
