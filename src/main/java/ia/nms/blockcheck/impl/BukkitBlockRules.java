/*
 * Answers each block question from Bukkit's Material properties, Block methods and the
 * REPLACEABLE_PLANTS tag. It keeps no state, so init has nothing to set up.
 */
package ia.nms.blockcheck.impl;

import ia.nms.blockcheck.BlockHelper;
import ia.nms.blockcheck.BlockKind;
import ia.nms.blockcheck.BlockRules;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;

/**
 * The block rules of every revision, through the Bukkit API alone.
 */
public class BukkitBlockRules implements BlockRules {
    @Override
    public void init(BlockHelper helper) {
    }

    /**
     * BlockKind itself: its constants are static fields named like the kinds.
     */
    @Override
    public Class<?> getRulesClass() {
        return BlockKind.class;
    }

    @Override
    public boolean matches(Block block, BlockKind kind) {
        // Every kind other than AIR is checked as a replaceable plant.
        return kind == BlockKind.AIR ? block.getType().isAir() : Tag.REPLACEABLE_PLANTS.isTagged(block.getType());
    }

    @Override
    public boolean isSolidBlock(Block block) {
        return block.getType().isSolid();
    }

    @Override
    public boolean isSolidMaterial(Material material) {
        return material.isSolid();
    }

    @Override
    public boolean isFlammable(Block block) {
        return block.getType().isFlammable();
    }

    /**
     * Air, liquids and replaceable plants.
     */
    @Override
    public boolean isReplaceable(Block block) {
        return block.getType().isAir() || block.isLiquid() || Tag.REPLACEABLE_PLANTS.isTagged(block.getType());
    }

    /**
     * Blocks plants grow on.
     */
    @Override
    public boolean isSoil(Block block) {
        switch (block.getType()) {
            case GRASS_BLOCK:
            case DIRT:
            case COARSE_DIRT:
            case PODZOL:
            case MYCELIUM:
            case FARMLAND:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isLiquid(Block block) {
        return block.isLiquid();
    }

    @Override
    public int getHeight(Chunk chunk, int x, int z, HeightMap heightMap) {
        // x & 15 makes the column chunk-local whatever was passed: in chunk 2, x = 5 and x = 37
        // both give 32 + 5 = 37; in chunk -1, x = -3 gives -16 + 13 = -3.
        return chunk.getWorld().getHighestBlockYAt((chunk.getX() << 4) + (x & 15), (chunk.getZ() << 4) + (z & 15), heightMap);
    }
}
