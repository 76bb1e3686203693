// Stand-in for RealisticWorldGenerator's CompatibilityBlockLoader (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.compatibility;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockAccess;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

/** An addon's block loader: the block data (of its namespace) of a world block of its plug-in, null for others. */
public abstract class CompatibilityBlockLoader {
    protected CompatibilityBlockLoader(RealisticWorldGenerator api, CompatibilityAddon addon, String namespace) { }
    public abstract IBlockData load(IBlockAccess access, BlockState state, BlockData data);
}
