// Stand-in for the server internals' net.minecraft.world.item.Item (stubs/: not shipped with the plug-in).
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Material;

public class Item {
    private static final Map<Material, Item> BY_MATERIAL = new EnumMap<>(Material.class);
    public final Material material;

    private Item(Material material) { this.material = material; }

    /** Server-internal: the item of a material. */
    public static synchronized Item of(Material material) { return BY_MATERIAL.computeIfAbsent(material, Item::new); }
    @Override public String toString() { return material.getKey().toString(); }
}
