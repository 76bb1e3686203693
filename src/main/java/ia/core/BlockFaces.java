package ia.core;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public class BlockFaces {
    /**
     * The six faces of a block.
     */
    public static final BlockFace[] NEIGHBORS = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};

    /**
     * Drops the stack in the middle of the block at that location, as a broken block drops its items;
     * nothing for an empty stack.
     */
    public static void dropNaturally(Location location, ItemStack stack) {
        // Nothing is dropped for an amount of zero or less.
        if (stack.getAmount() > 0) {
            // Centred on the block whatever point inside it the location holds: the block's corner
            // plus half a block on each axis.
            location.getWorld().dropItemNaturally(location.getBlock().getLocation().add(0.5, 0.5, 0.5), stack);
        }
    }

    /**
     * The block position for log messages, e.g. "at 2 -59 2 in world".
     */
    public static String describeLocation(Location location) {
        return "at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + " in " + location.getWorld().getName();
    }
}
