// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.block.CraftBlockState (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class CraftBlockState implements BlockState {
    private final Block block;
    private final BlockData data;

    public CraftBlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    @Override public Block getBlock() { return block; }
    @Override public Material getType() { return data.getMaterial(); }
    @Override public BlockData getBlockData() { return data.clone(); }
    @Override public Location getLocation() { return block.getLocation(); }

    @Override public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != getType()) return false;
        block.setBlockData(data, applyPhysics);
        return true;
    }
}
