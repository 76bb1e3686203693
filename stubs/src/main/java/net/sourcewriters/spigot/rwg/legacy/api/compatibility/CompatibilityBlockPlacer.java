// Stand-in for RealisticWorldGenerator's CompatibilityBlockPlacer (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.compatibility;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;
import net.sourcewriters.spigot.rwg.legacy.api.version.util.MinecraftVersion;
import net.sourcewriters.spigot.rwg.legacy.api.version.util.ServerVersion;
import net.sourcewriters.spigot.rwg.legacy.shaded.synapi.random.RandomNumberGenerator;
import org.bukkit.Location;
import org.bukkit.block.Block;

/** An addon's block placer: places the block data of its namespace, true when it did. */
public abstract class CompatibilityBlockPlacer {
    private final String namespace;

    protected CompatibilityBlockPlacer(RealisticWorldGenerator api, CompatibilityAddon addon, String namespace) { this.namespace = namespace; }
    public String getNamespace() { return namespace; }
    public abstract boolean placeBlock(Location location, Block block, IBlockData data, RandomNumberGenerator rng, MinecraftVersion mcVersion, ServerVersion serverVersion);
}
