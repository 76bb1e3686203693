// Stand-in for the Bukkit API's org.bukkit.Tag (stubs/: not shipped with the plug-in).
package org.bukkit;

import org.bukkit.craftbukkit.v1_19_R3.tag.CraftMaterialTag;

public interface Tag<T extends Keyed> extends Keyed {
    Tag<Material> REPLACEABLE_PLANTS = new CraftMaterialTag("replaceable_plants", Material.GRASS, Material.FERN, Material.DEAD_BUSH,
        Material.TALL_GRASS, Material.LARGE_FERN);


    boolean isTagged(T item);
}
