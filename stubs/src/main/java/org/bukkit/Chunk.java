// Stand-in for the Bukkit API's org.bukkit.Chunk (stubs/: not shipped with the plug-in).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface Chunk {
    int getX();
    int getZ();
    World getWorld();
    /** x and z are 0-15 inside the chunk, y is the world height. */
    Block getBlock(int x, int y, int z);
    boolean isLoaded();
    /** The entities standing in the chunk. */
    Entity[] getEntities();
}
