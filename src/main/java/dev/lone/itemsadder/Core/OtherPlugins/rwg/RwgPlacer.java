package dev.lone.itemsadder.Core.OtherPlugins.rwg;

import ia.core.CoreServices;
import ia.core.CustomBlock;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityAddon;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityBlockPlacer;
import net.sourcewriters.spigot.rwg.legacy.api.version.util.MinecraftVersion;
import net.sourcewriters.spigot.rwg.legacy.api.version.util.ServerVersion;
import net.sourcewriters.spigot.rwg.legacy.shaded.synapi.random.RandomNumberGenerator;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * Places custom blocks when RWG generation asks for "ia" block data.
 */
public class RwgPlacer extends CompatibilityBlockPlacer {
    public RwgPlacer(RealisticWorldGenerator generator, CompatibilityAddon addon) {
        super(generator, addon, "ia");
    }

    /**
     * Places the custom block identified by the block data.
     *
     * @param location      The location where the block will be placed
     * @param block         The block which should be placed
     * @param data          The {@link IBlockData}
     * @param rng           The {@link RandomNumberGenerator}
     * @param mcVersion     The {@link MinecraftVersion}
     * @param serverVersion The {@link ServerVersion}
     * @return true if the block was placed
     */
    @Override
    public boolean placeBlock(Location location, Block block, IBlockData data, RandomNumberGenerator rng, MinecraftVersion mcVersion, ServerVersion serverVersion) {
        // Expected to be the namespaced ID written by RwgBlockSaver.
        String id = data.getId();
        CustomBlock customBlock = CoreServices.get().getCustomBlock(id);

        // Unknown ids, e.g. from a block later removed from ItemsAdder config, are left unplaced
        // and reported as not placed.
        if (customBlock == null)
            return false;

        customBlock.place(block);
        return true;
    }
}
