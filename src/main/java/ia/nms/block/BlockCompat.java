package ia.nms.block;

import org.bukkit.block.Block;

public class BlockCompat {
    /**
     * Whether a custom block can be put there: inside the world's height.
     */
    public static boolean isSupported(Block block) {
        // Min inclusive, max exclusive: with -64 and 320, y from -64 to 319 passes.
        return block.getY() >= block.getWorld().getMinHeight() && block.getY() < block.getWorld().getMaxHeight();
    }
}
