// Stand-in for the Bukkit API's org.bukkit.block.BlockState (stubs/: not shipped with the plug-in).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** A copy of a block's state at one moment, that can be written back. */
public interface BlockState {
    Block getBlock();
    Material getType();
    BlockData getBlockData();
    Location getLocation();
    /** Writes the state back; unless forced, only when the block still has this state's type. */
    boolean update(boolean force, boolean applyPhysics);
}
