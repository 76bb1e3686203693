package ia.core;

import org.bukkit.block.BlockFace;

public class BlockFaces {
    /**
     * The six faces of a block.
     */
    public static final BlockFace[] NEIGHBORS = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};
}
