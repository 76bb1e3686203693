// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.tag.CraftMaterialTag (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.tag;

import java.util.EnumSet;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;

/** A block tag: a fixed set of materials. */
public class CraftMaterialTag implements Tag<Material> {
    private final NamespacedKey key;
    private final Set<Material> values;

    public CraftMaterialTag(String name, Material first, Material... rest) {
        this.key = NamespacedKey.minecraft(name);
        this.values = EnumSet.of(first, rest);
    }

    @Override public boolean isTagged(Material item) { return values.contains(item); }
    @Override public NamespacedKey getKey() { return key; }
}
