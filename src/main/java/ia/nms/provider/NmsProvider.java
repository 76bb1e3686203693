package ia.nms.provider;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.block.Block;

/**
 * The world-generation helpers of the version layer; one instance.
 */
public class NmsProvider {
    private static final NmsProvider instance = new NmsProvider();
    public final CaveScanner caveScanner = new CaveScanner();

    public static NmsProvider getInstance() {
        return instance;
    }

    public static class CaveScanner {
        /**
         * The air blocks of the chunk from minY to maxY (both included, kept inside the world's
         * height), sorted by rising Y.
         */
        public List<Block> findAirBlocks(Chunk chunk, int minY, int maxY) {
            List<Block> air = new ArrayList<>();
            // The range is clamped to the world: with minY 0 and maxY 400 in a world spanning -64
            // to 320, y runs 0 to 319, since getMaxHeight is exclusive. A minY above maxY gives an
            // empty list.
            for (int y = Math.max(minY, chunk.getWorld().getMinHeight()); y <= Math.min(maxY, chunk.getWorld().getMaxHeight() - 1); y++) {
                // The x and z values are local to the chunk, 0 to 15, so every block of each layer
                // is visited once.
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        Block block = chunk.getBlock(x, y, z);
                        if (block.getType().isAir()) {
                            air.add(block);
                        }
                    }
                }
            }
            return air;
        }
    }
}
