package ia.core;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.inventory.ItemStack;

/**
 * A custom seed (key crop): placed as its material plants (wheat seeds on farmland, sweet berries...), it
 * grows as the vanilla crop crop.block (else as that plant), its id kept in the region store. Grown, it
 * drops its loot (crop.loot.&lt;name&gt;: item, min_amount, max_amount) instead of the vanilla drops.
 */
public class CustomCrop extends CustomItem {
    /**
     * The vanilla crop it grows as; null for the plant its material places.
     */
    final Material block;

    public CustomCrop(ConfigFile config, String namespace, String id) {
        super(config, namespace, id);
        // A missing or unknown crop.block gives null, and the seed's own plant is kept.
        block = ConfigFile.parseMaterial(properties.getString("crop.block"), null);
    }

    /**
     * Whether the block is a plant that grows by age, as crops do.
     */
    public static boolean isCrop(Block block) {
        return block.getBlockData() instanceof Ageable;
    }

    /**
     * Plants it where its seed was just placed: that block becomes crop.block, when one is set.
     */
    public void place(Block placed) {
        if (block != null) {
            placed.setType(block);
        }
    }

    /**
     * The loot of the grown crop broken with that tool (the tool does not change it).
     */
    public void harvest(ItemStack tool, Location location) {
        // The tool is ignored, and the loot comes only from crop.loot.
        dropLoot(location);
    }

    public void dropLoot(Location location) {
        dropLoot("crop.loot", location);
    }

    /**
     * A fresh stack of one seed.
     */
    @Override
    public ItemStack clone() {
        // This overrides Object.clone without calling super. It returns a new seed stack, not a
        // copy of this object.
        return getItemStack();
    }
}
