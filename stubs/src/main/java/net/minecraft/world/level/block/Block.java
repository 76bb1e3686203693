// Stand-in for the server internals' net.minecraft.world.level.block.Block (stubs/: not shipped with the plug-in).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.Material;

public class Block {
    public final Material material;
    private final IBlockData defaultState = new IBlockData(this);

    public Block(Material material) { this.material = material; }

    /** The default state. */
    public IBlockData o() { return defaultState; }
    @Override public String toString() { return material.getKey().toString(); }
}
