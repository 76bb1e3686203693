// Stand-in for the Bukkit API's org.bukkit.Tag (stubs/: not shipped with the plug-in).
package org.bukkit;

import org.bukkit.craftbukkit.v1_19_R3.tag.CraftMaterialTag;

public interface Tag<T extends Keyed> extends Keyed {
    /**
     * Tags here are fixed short lists; Bukkit fetches the full vanilla tags from the server.
     */
    Tag<Material> REPLACEABLE_PLANTS = new CraftMaterialTag("replaceable_plants", Material.GRASS, Material.FERN, Material.DEAD_BUSH,
        Material.TALL_GRASS, Material.LARGE_FERN);
    /** The blocks each tool type mines fast. */
    Tag<Material> MINEABLE_PICKAXE = new CraftMaterialTag("mineable/pickaxe", Material.STONE, Material.COBBLESTONE, Material.REDSTONE_ORE,
        Material.OBSERVER, Material.SPAWNER, Material.PISTON);
    Tag<Material> MINEABLE_AXE = new CraftMaterialTag("mineable/axe", Material.OAK_LOG, Material.OAK_PLANKS, Material.NOTE_BLOCK, Material.CHEST,
        Material.CRAFTING_TABLE, Material.PUMPKIN, Material.CHORUS_PLANT);
    Tag<Material> MINEABLE_SHOVEL = new CraftMaterialTag("mineable/shovel", Material.DIRT, Material.GRASS_BLOCK, Material.SAND, Material.FARMLAND,
        Material.COARSE_DIRT, Material.PODZOL, Material.MYCELIUM);


    boolean isTagged(T item);
}
