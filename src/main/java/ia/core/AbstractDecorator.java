/*
 * Holds the placement rules shared by decorators: the custom block to place, a per-chunk amount, a
 * height range, a percent chance, and optional biome and bottom-block filters. An empty filter
 * accepts everything.
 */
package ia.core;

import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public abstract class AbstractDecorator {
    public final CustomBlock type;
    public final int amount;
    public final int maxY;
    public final int minY;
    public final double chance;
    public final HashSet biomes;
    public final HashSet bottomBlocks;
    /**
     * Set once water or lava is added as a bottom block, so populators stop skipping positions
     * that have liquid below.
     */
    public boolean allowsLiquidBase;

    protected AbstractDecorator(CustomBlock type, int amount, int maxY, int minY, double chance) {
        this.type = type;
        this.amount = amount;
        this.maxY = maxY;
        this.minY = minY;
        this.chance = chance;
        this.biomes = new HashSet();
        this.bottomBlocks = new HashSet();
    }

    public void addBiome(Biome biome) {
        this.biomes.add(biome);
    }

    public void addBottomBlock(Material bottom) {
        this.bottomBlocks.add(bottom);
        if (bottom == Material.WATER || bottom == Material.LAVA) {
            this.allowsLiquidBase = true;
        }

    }

    public boolean isValidBottom(Material below) {
        return this.bottomBlocks.size() == 0 ? true : this.bottomBlocks.contains(below);
    }

    public boolean matchesBiome(Block block) {
        if (this.biomes.size() == 0) {
            return true;
        } else {
            try {
                return this.biomes.contains(block.getBiome());
            } catch (NullPointerException e) {
                return false;
            }
        }
    }

    public void place(Block block) {
        // Places with no player.
        this.type.place(block);
    }
}
