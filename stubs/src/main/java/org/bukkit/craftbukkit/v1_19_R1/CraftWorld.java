// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R1.CraftWorld (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R1;

import java.io.File;

public class CraftWorld extends org.bukkit.craftbukkit.v1_19_R3.CraftWorld {
    public CraftWorld(String name, File folder) {
        super(name, folder);
    }
}
