// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R1.CraftServer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R1;

import java.io.File;

/** The stand-in server started as a v1_19_R1 game version: its package gives the revision. */
public class CraftServer extends org.bukkit.craftbukkit.v1_19_R3.CraftServer {
    public CraftServer(File worldContainer, String minecraftVersion) {
        super(worldContainer, minecraftVersion);
    }
}
