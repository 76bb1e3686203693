// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_17_R1.inventory;

public class CraftItemStack extends org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack {
}
