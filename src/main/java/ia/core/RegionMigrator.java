package ia.core;

import java.io.File;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Moves the data folders of older versions (in each world's itemsadder folder) to their current names.
 */
public class RegionMigrator {
    /**
     * Renames the legacy folder of every loaded world whose new folder does not exist yet; a world
     * already migrated has no legacy folder left, so it is left alone.
     */
    public static void migrate(String legacyFolder, String newFolder) {
        // Only worlds loaded now; a world loaded later is migrated by loadSync.
        for (World world : Bukkit.getWorlds()) {
            migrate(world, legacyFolder, newFolder);
        }
    }

    /**
     * Before a region of the world is read: migrates the world's legacy folders (a world loaded after
     * start-up still has them), so that the region is then read from its current folder. It converts
     * nothing itself, so the task is left for the cache to complete and hand on.
     */
    public static void loadSync(World world, int x, int z, RegionLoadTask task, Consumer<BlockIdentifier> result) {
        // Blocks first, then liquids; each pair is moved on its own, so one failed rename does not
        // stop the other.
        migrate(world, "regions_data", "region_custom_blocks");
        migrate(world, "regions_data_liquids", "region_custom_liquids");
    }

    public static void loadAsync(World world, int x, int z, RegionLoadTask task, Consumer<BlockIdentifier> result) {
        // Runs the same migration, on the calling thread.
        loadSync(world, x, z, task, result);
    }

    private static void migrate(World world, String legacyFolder, String newFolder) {
        File legacy = new File(world.getWorldFolder(), "itemsadder/" + legacyFolder);
        File target = new File(world.getWorldFolder(), "itemsadder/" + newFolder);
        if (legacy.isDirectory() && !target.exists()) {
            // A failed rename leaves the legacy folder where it is, so the next call tries again.
            if (legacy.renameTo(target)) {
                Messenger.info(world.getName() + ": moved " + legacy.getPath() + " to " + target.getPath());
            } else {
                Messenger.error(world.getName() + ": can't rename " + legacy.getPath() + " to " + target.getPath());
            }
        }
    }
}
