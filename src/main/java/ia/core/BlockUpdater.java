package ia.core;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * Keeps what players see of blocks in step with the server (CoreServices.updater).
 */
public class BlockUpdater {
    /**
     * Sends the block at the location and its six neighbours again to the players near it.
     */
    public void refresh(Location location) {
        Block block = location.getBlock();
        BlockHelper.refresh(block);
        // The block first, then each neighbour: seven refreshes per call.
        for (org.bukkit.block.BlockFace face : BlockFaces.NEIGHBORS) {
            BlockHelper.refresh(block.getRelative(face));
        }
    }
}
