package ia.core;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;

/**
 * The regions of custom blocks (folder region_custom_blocks), by chunk coordinates: a region is read
 * when one of its chunks loads, saved with its world and dropped when the world unloads.
 */
public class BlockRegionCache extends RegionCache implements Listener {
    /**
     * Registers its own chunk and world handlers, so callers need not register it.
     */
    public BlockRegionCache(Plugin plugin) {
        super(plugin, "region_custom_blocks");
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public BlockIdentifier getRegion(World world, int x, int z) {
        // x and z are chunk coordinates. >> 5 makes regions of 32 by 32 chunks and floors
        // negatives: chunk 40 is region 1, chunk -1 is region -1.
        return regions.get(BlockIdentifier.regionKey(world, x >> 5, z >> 5));
    }

    /**
     * The region of the chunk, read from its file (or empty) the first time.
     */
    @Override
    public BlockIdentifier getOrCreateRegion(World world, int x, int z) {
        BlockIdentifier store = getRegion(world, x, z);
        if (store == null) {
            RegionLoadTask task = new RegionLoadTask();
            loadRegionData(world, x >> 5, z >> 5, task);
            if (!task.isComplete()) {
                // An unreadable file was moved aside: the region starts empty.
                loadRegionData(world, x >> 5, z >> 5, task);
            }
            store = (BlockIdentifier) task.result;
            // Kept so later calls do not read the file again.
            regions.put(BlockIdentifier.regionKey(world, x >> 5, z >> 5), store);
        }
        return store;
    }

    @EventHandler
    void onChunkLoad(ChunkLoadEvent e) {
        // Read as the chunk loads, so lookups in the chunk find the store already in memory.
        getOrCreateRegion(e.getWorld(), e.getChunk().getX(), e.getChunk().getZ());
    }

    @EventHandler
    void onWorldSave(WorldSaveEvent e) {
        saveWorld(e.getWorld(), true, false);
    }

    @EventHandler
    void onWorldUnload(WorldUnloadEvent e) {
        // Unlike a plain save, unloading also drops the world's regions.
        saveWorld(e.getWorld(), false, true);
    }
}
