// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.util.CraftMagicNumbers (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.util;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import org.bukkit.Material;

public final class CraftMagicNumbers {
    private static final Map<Material, Block> BLOCKS = new EnumMap<>(Material.class);

    private CraftMagicNumbers() {}

    /** The server block of a material. */
    public static synchronized Block getBlock(Material material) { return BLOCKS.computeIfAbsent(material, Block::new); }
}
