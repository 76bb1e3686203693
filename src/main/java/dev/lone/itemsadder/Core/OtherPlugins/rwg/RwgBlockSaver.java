package dev.lone.itemsadder.Core.OtherPlugins.rwg;

import ia.core.BlockIdentifier;
import ia.core.CoreServices;
import ia.core.CustomBlock;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockAccess;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;
import net.sourcewriters.spigot.rwg.legacy.api.block.impl.CustomBlockData;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityAddon;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityBlockLoader;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

/**
 * Turns world blocks into RWG block data under the "ia" namespace so RWG can save custom blocks.
 */
public class RwgBlockSaver extends CompatibilityBlockLoader {
    public RwgBlockSaver(RealisticWorldGenerator api, CompatibilityAddon addon) {
        super(api, addon, "ia");
    }

    /**
     * Serializes a custom block into block data.
     *
     * @param access The block access which provides some helper functions to create the block data which will be serialized
     * @param state  The block state which should be processed
     * @param data   The block data
     * @return The serializable block data, or null if the block is not a custom block
     * @see IBlockAccess
     * @see IBlockData
     */
    @Override
    public IBlockData load(IBlockAccess access, BlockState state, BlockData data) {
        Material type = data.getMaterial();
        // Cheap material filter first, so the identifier lookup runs only for materials custom
        // blocks can use.
        if (!CustomBlock.isBaseMaterial(type)) {
            return null;
        }
        BlockIdentifier identifier = CoreServices.get().getBlockIdentifier(state.getBlock());
        String id = identifier.getId(state.getBlock());
        CustomBlock customBlock = CoreServices.get().getCustomBlock(id);
        // The material matches but no custom block is registered under the resolved id; RWG treats
        // the block as not ours.
        if (customBlock == null)
            return null;

        // The namespaced ID stored here is what RwgPlacer later reads back through data.getId().
        return new CustomBlockData("ia", customBlock.getNamespacedID());
    }
}
