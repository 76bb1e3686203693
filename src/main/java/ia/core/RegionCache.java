/*
 * Caches per-chunk BlockIdentifier stores in a concurrent map keyed by chunk key, and leaves
 * lookup and creation to subclasses. Files live under the world folder in
 * itemsadder/<folder>/r.<x>.<z>.pregion, one file per region of 32 by 32 chunks. Loading can first
 * run RegionMigrator, and a file that fails to load is moved to a '_corrupted' folder. Saving
 * flushes or saves the stores, then closes them and drops them from the map. The saving flag stays
 * set while the dispatched task runs.
 */
package ia.core;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public abstract class RegionCache {
    final Plugin plugin;
    /**
     * Folder under itemsadder/ for region files; corrupted copies go to the same name plus
     * '_corrupted'.
     */
    @Deprecated
    final String folderName;
    /**
     * Keyed by BlockIdentifier.chunkKey. ConcurrentHashMap iterators are weakly consistent, so the
     * save tasks can remove entries while other threads read or add them.
     */
    protected final Map<Integer, BlockIdentifier> regions = new ConcurrentHashMap<>();
    /**
     * Set on the caller's thread and cleared inside the dispatched task, which may run on another
     * thread; volatile makes that change visible to isSaving.
     */
    volatile boolean saving;

    public RegionCache(final Plugin plugin, final String folderName) {
        this.plugin = plugin;
        this.folderName = folderName;
        
        // Both migrations run on every construction, before any region is loaded through this
        // cache.
        RegionMigrator.migrate("regions_data", "region_custom_blocks");
        RegionMigrator.migrate("regions_data_liquids", "region_custom_liquids");
    }

    public Map<Integer, BlockIdentifier> getRegions() {
        return regions;
    }
    
    public abstract BlockIdentifier getRegion(final World world,
                                              final int x,
                                              final int z);
    public abstract BlockIdentifier getOrCreateRegion(final World world,
                                                      final int x,
                                                      final int z);
    
    /**
     * Passes the chunk's own coordinates to getRegion, not region coordinates.
     */
    public BlockIdentifier getChunkRegion(final Chunk chunk) {
        return getRegion(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    public BlockIdentifier getRegionAt(final Location location) {
        return getChunkRegion(location.getChunk());
    }

    public boolean isSaving() {
        return saving;
    }

    public boolean hasRegion(final Chunk chunk) {
        return hasChunk(BlockIdentifier.chunkKey(chunk));
    }

    public boolean hasChunk(final int chunkKey) {
        return regions.containsKey(chunkKey);
    }
    
    /**
     * Loads the file for region coordinates regionX and regionZ into task. With migrateOnLoad,
     * RegionMigrator gets the first try, and a completed task ends here. Otherwise a new
     * BlockIdentifier is built from the file and set as the result. If anything throws before the
     * file is resolved, only an error is logged. After that point, the file is copied to the
     * '_corrupted' folder and deleted, and if it still exists the admin is told to delete it.
     */
    public void loadRegionData(final World world,
                               final int regionX,
                               final int regionZ,
                               final RegionLoadTask task) {
        File regionFile = null;
        
        try {
            if (Settings.migrateOnLoad) {
                RegionMigrator.loadSync(world, regionX, regionZ, task, null);
                
                if (task.isComplete()) {
                    return;
                }
            }
            
            regionFile = getRegionFile(world, regionX, regionZ, folderName);
            
            task.setResult(new BlockIdentifier(regionFile, world));
        } catch (Throwable e) {
            if (regionFile == null) {
                Messenger.error("Error loading region file '" + regionX + ", " + regionZ + "'", e);
                return;
            }
    
            Messenger.error("Corrupted region data! Copying it into '_corrupted' folder. ", e);
            
            try {
                File copy = getRegionFile(world, regionX, regionZ, folderName + "_corrupted");
    
                Files.createDirectories(copy.getParentFile().toPath());
    
                FileUtils.copyFile(regionFile, copy);
                FileUtils.forceDelete(regionFile);
            } catch (Exception ex) {
                Messenger.error("Error moving corrupted region to '" + folderName + "_corrupted' folder", ex);
            }
    
            if (regionFile.exists()) {
                Messenger.error("Please stop the server and delete the old file: " + regionFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * Same flow as loadRegionData, but takes chunk coordinates and turns them into region
     * coordinates with a shift of 5. When result is not null, it receives the task's result,
     * either from the migrator or from the newly built store. With a null result, the store is
     * only set on the task.
     */
    public void loadRegionDataAsync(
            final World world,
            final int chunkX,
            final int chunkZ,
            final RegionLoadTask task,
            final Consumer<BlockIdentifier> result) {
        File regionFile = null;
            
        try {
            if (Settings.migrateOnLoad) {
                RegionMigrator.loadAsync(world, chunkX, chunkZ, task, result);

                if (task.isComplete()) {
                    if (result != null) {
                        result.accept((BlockIdentifier) task.result);
                    }
                    
                    return;
                }
            }
            if (result != null) {
                regionFile = getRegionFileOf(world, chunkX, chunkZ);
    
                task.setResult(new BlockIdentifier(regionFile, world));
                result.accept((BlockIdentifier) task.result);
                return;
            }
            
            regionFile = getRegionFileOf(world, chunkX, chunkZ);
            
            task.setResult(new BlockIdentifier(regionFile, world));
        } catch (Throwable e) {
            if (regionFile == null) {
                Messenger.error("Error loading region file for chunk '" + chunkX + ", " + chunkZ + "'", e);
                return;
            }
            
            Messenger.error("Corrupted region data! Copying it into '_corrupted' folder. ", e);
            
            try {
                // The copy keeps the region file name; chunk (40, -3), for example, maps to
                // r.1.-1.pregion in the '_corrupted' folder.
                File copy = getRegionFileForChunk(world, chunkX, chunkZ, folderName + "_corrupted");
                
                Files.createDirectories(copy.getParentFile().toPath());
                
                FileUtils.copyFile(regionFile, copy);
                FileUtils.forceDelete(regionFile);
            } catch (Exception ex) {
                Messenger.error("Error moving corrupted region to '" + folderName + "_corrupted' folder", ex);
            }
            
            if (regionFile.exists()) {
                Messenger.error("Please stop the server and delete the old file: " + regionFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * Saves every cached store: each is flushed, closed and removed from the map. A store that
     * throws stays cached and its stack trace is printed. The async flag goes to
     * Scheduler.dispatch. The save time is logged only when logSaveTime is on and the elapsed ms
     * reach logSaveThresholdMs.
     */
    public void saveAll(boolean async) {
        saving = true;
        
        Scheduler.dispatch(() -> {
            try {
                Stopwatch s = new Stopwatch();

                int saved = 0;
                Iterator<Map.Entry<Integer, BlockIdentifier>> iterator = regions.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, BlockIdentifier> entry = iterator.next();
                    try {
                        entry.getValue().flush();
                        entry.getValue().close();
                        iterator.remove();
                        ++saved;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        saving = true;
                    }
                }

                if (Settings.logSaveTime) {
                    final long elapsed = s.elapsed();

                    if (elapsed >= Settings.logSaveThresholdMs) {
                        Messenger.info(ChatColor.YELLOW + "Saved " + saved + " regions of all worlds in " + elapsed + "ms");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Cleared after the loop, even when some stores failed to save.
            saving = false;
        }, async);
    }
    
    /**
     * Saves only the stores whose world is this same World object. With destroy, each saved store
     * is removed from the map and closed; without it, the stores stay cached and open.
     */
    void saveWorld(final World world,
                   final boolean async,
                   final boolean destroy) {
        saving = true;
        
        Scheduler.dispatch(() -> {
            try {
                Stopwatch s = new Stopwatch();
                int saved = 0;
                Iterator<Map.Entry<Integer, BlockIdentifier>> iterator = regions.entrySet().iterator();
                BlockIdentifier store;
                while (iterator.hasNext()) {
                    store = iterator.next().getValue();
                    // Stores of other worlds are skipped.
                    if (store.world != world) {
                        continue;
                    }

                    try {
                        store.save(destroy);

                        if (destroy) {
                            iterator.remove();
                            store.close();
                        }

                        ++saved;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (Settings.logSaveTime) {
                    final long elapsed = s.elapsed();

                    if (elapsed >= Settings.logSaveThresholdMs) {
                        Messenger.info(ChatColor.YELLOW + world.getName() + ": saved " + saved + " regions in " + elapsed + "ms");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
    
            saving = false;
        }, async);
    }
    
    /**
     * Builds <world folder>/itemsadder/<folder>/r.<x>.<z>.pregion from region coordinates.
     */
    static File getRegionFile(World world, int x, int z, String folder) {
        return Paths.get(world.getWorldFolder().getPath(),
                "itemsadder", folder, "r." + x + "." + z + ".pregion").toFile();
    }
    
    // Converts chunk coordinates to region coordinates (32x32 chunks per region)
    static File getRegionFileForChunk(World world, int x, int z, String folder) {
        // The arithmetic shift rounds down for negatives: chunk -1 and chunk -32 give region -1,
        // and chunk -33 gives -2.
        return getRegionFile(world, x >> 5, z >> 5, folder);
    }
    
    /**
     * Region file for a chunk in folderName; getRegionFileAt below takes region coordinates
     * instead.
     */
    public File getRegionFileOf(World world, int chunkX, int chunkZ) {
        return getRegionFileForChunk(world, chunkX, chunkZ, folderName);
    }
    
    public File getRegionFileAt(World world, int regionX, int regionZ) {
        return getRegionFile(world, regionX, regionZ, folderName);
    }
}
