// Stand-in for the RealisticWorldGenerator plug-in (main class and API; stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api;

import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockAccess;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;
import net.sourcewriters.spigot.rwg.legacy.api.block.impl.CustomBlockData;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityBlockLoader;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityBlockPlacer;
import net.sourcewriters.spigot.rwg.legacy.api.compatibility.CompatibilityManager;
import net.sourcewriters.spigot.rwg.legacy.api.version.util.MinecraftVersion;
import net.sourcewriters.spigot.rwg.legacy.api.version.util.ServerVersion;
import net.sourcewriters.spigot.rwg.legacy.shaded.synapi.random.RandomNumberGenerator;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Saves world blocks as block data (its structures) and places block data again while it generates: the
 * block loaders and placers of its compatibility addons first, else the block's vanilla data ("minecraft").
 */
public class RealisticWorldGenerator extends JavaPlugin implements IBlockAccess {
    private static RealisticWorldGenerator api;
    private final CompatibilityManager compatibilityManager = new CompatibilityManager(this);
    private final RandomNumberGenerator random = new RandomNumberGenerator();

    @Override public void onEnable() { api = this; }
    public static RealisticWorldGenerator get() { return api; }
    public CompatibilityManager getCompatibilityManager() { return compatibilityManager; }

    public IBlockData save(Block block) {
        for (CompatibilityBlockLoader loader : compatibilityManager.loaders) {
            IBlockData data = loader.load(this, block.getState(), block.getBlockData());
            if (data != null) return data;
        }
        return new CustomBlockData("minecraft", block.getBlockData().getAsString());
    }

    public void generate(IBlockData data, Location location) {
        Block block = location.getBlock();
        if (data.getNamespace().equals("minecraft")) {
            block.setBlockData(Bukkit.createBlockData(data.getId()), false);
            return;
        }
        for (CompatibilityBlockPlacer placer : compatibilityManager.placers) {
            if (placer.getNamespace().equals(data.getNamespace())
                && placer.placeBlock(location, block, data, random, new MinecraftVersion(Bukkit.getBukkitVersion()), ServerVersion.PAPER)) return;
        }
    }
}
