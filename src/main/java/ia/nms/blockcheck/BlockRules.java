package ia.nms.blockcheck;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * This server's answers to the block questions of BlockHelper.
 */
public interface BlockRules {
    /**
     * Called once from 1.17 on.
     */
    void init(BlockHelper helper);

    /**
     * Before 1.17: the class whose static fields are named like the BlockKind constants.
     */
    Class<?> getRulesClass();

    /**
     * kind is one of the BlockKind constants; every kind needs an answer.
     */
    boolean matches(Block block, BlockKind kind);

    boolean isSolidBlock(Block block);

    /**
     * Answers from the material alone, with no block or world needed.
     */
    boolean isSolidMaterial(Material material);

    boolean isFlammable(Block block);

    boolean isReplaceable(Block block);

    boolean isSoil(Block block);

    boolean isLiquid(Block block);

    /**
     * The y of the highest block the height map counts in the chunk's column x, z (chunk-local, or
     * world coordinates inside the chunk).
     */
    int getHeight(Chunk chunk, int x, int z, HeightMap heightMap);
}
