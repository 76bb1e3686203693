// Stand-in for the server internals' net.minecraft.world.level.block.state.IBlockData, a block state (stubs/: not shipped with the plug-in).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class IBlockData {
    public final Block block;

    public IBlockData(Block block) { this.block = block; }
    @Override public String toString() { return block.toString(); }
}
