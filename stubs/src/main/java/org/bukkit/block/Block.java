// Stand-in for the Bukkit API's org.bukkit.block.Block (stubs/: not shipped with the plug-in).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockData getBlockData();
    BlockState getState();
    void setBlockData(BlockData data);
    void setBlockData(BlockData data, boolean applyPhysics);
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    World getWorld();
    Chunk getChunk();
    Block getRelative(BlockFace face);
    Block getRelative(int modX, int modY, int modZ);
    boolean isEmpty();
    boolean isLiquid();
    Biome getBiome();
    /** Breaks the block as if mined with the tool, dropping its item; false for air. */
    boolean breakNaturally(ItemStack tool);
}
