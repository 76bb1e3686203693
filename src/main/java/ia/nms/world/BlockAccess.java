package ia.nms.world;

import ia.core.BlockHelper;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.NoteBlock;

/**
 * Sets block states directly.
 */
public class BlockAccess {
    private static final BlockAccess instance = new BlockAccess();

    public static BlockAccess get() {
        return instance;
    }

    public void setNote(Block block, NoteBlock data, boolean applyPhysics) {
        // With applyPhysics false, the neighbours get no update from this change.
        block.setBlockData(data, applyPhysics);
    }

    /**
     * Sets the type without updating the neighbours.
     */
    public void setType(Block block, Material type) {
        block.setType(type, false);
    }

    /**
     * Sends a block a player just placed to the players around, so that none keeps the state its
     * client guessed for it.
     */
    public void updatePlaced(Block block) {
        BlockHelper.refresh(block);
    }
}
