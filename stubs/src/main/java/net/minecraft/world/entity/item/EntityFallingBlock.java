// Stand-in for the server internals' net.minecraft.world.entity.item.EntityFallingBlock (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

/**
 * The spawn data here is the material's ordinal; the server sends the block state's id.
 */
public class EntityFallingBlock extends Entity {
    private final IBlockData blockState;

    private EntityFallingBlock(World level, double x, double y, double z, IBlockData blockState) {
        super(EntityTypes.FALLING_BLOCK, level, null);
        this.blockState = blockState;
        h(x, y, z);
    }

    /** The block's id goes with the spawn packet. */
    @Override protected int spawnData() { return blockState.block.material.ordinal(); }
}
