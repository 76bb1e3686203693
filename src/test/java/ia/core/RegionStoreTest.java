/*
 * Exercises the per-world store of custom-block ids: ids set through a block's identifier must
 * survive a restart, be written to region files on save, and be readable from the file after their
 * world unloads. Servers are started directly with CraftServer.start in a temporary folder; the
 * helpers block, id and set go through CoreServices to the block's identifier, and region builds
 * the path of the file for region 0,0. Further tests check that messages built without their list
 * or map serialise to nothing, that a corrupt file is moved aside with an error, that a legacy
 * folder is renamed, and that an async load calls back exactly once.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import org.apache.commons.io.FileUtils;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Custom-block ids in the region store, through the cache Main makes and the server's world events.
 */
class RegionStoreTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        // The serialisation test never starts a server, so the field can still be null here.
        if (server != null) server.stop();
    }

    /**
     * Every block in these tests is at y 0; only x and z choose the region.
     */
    Block block(String world, int x, int z) {
        return server.getWorld(world).getBlockAt(x, 0, z);
    }

    String id(Block block) {
        return CoreServices.get().getBlockIdentifier(block).getId(block);
    }

    void set(Block block, String id) {
        CoreServices.get().getBlockIdentifier(block).setId(block, id);
    }

    /**
     * folderName lets the tests point at the live folder as well as the folder a corrupt file is
     * moved into.
     */
    File region(String world, String folderName) {
        return new File(folder, world + "/itemsadder/" + folderName + "/r.0.0.pregion");
    }

    @Test
    void idsSurviveARestart() {
        server = CraftServer.start(folder, "1.0.22");
        set(block("world", 1, 1), "ns:thing");
        set(block("world", 600, -600), "ns:other");
        server.stop();
        server = CraftServer.start(folder, "1.0.22");
        assertEquals("ns:thing", id(block("world", 1, 1)));
        assertEquals("ns:other", id(block("world", 600, -600)));
        // A block in the same region that was never set reads back null.
        assertNull(id(block("world", 2, 1)));
        assertTrue(new File(folder, "world/itemsadder/region_custom_blocks/r.1.-2.pregion").isFile());
    }

    @Test
    void savingWritesAsyncAndUnloadingDropsOnlyThatWorld() throws Exception {
        server = CraftServer.start(folder, "1.0.22");
        World world = server.getWorld("world");
        World other = server.createWorld("other");
        RegionCache cache = CoreServices.get().blockRegions;
        set(block("world", 1, 1), "ns:a");
        set(block("other", 1, 1), "ns:b");
        // saveWorlds starts an asynchronous write: the cache reports saving and no file exists
        // until the next tick finishes it.
        server.saveWorlds();
        assertTrue(cache.isSaving());
        assertFalse(region("world", "region_custom_blocks").exists());
        server.tick();
        assertFalse(cache.isSaving());
        assertTrue(region("world", "region_custom_blocks").isFile() && region("other", "region_custom_blocks").isFile());

        set(block("other", 2, 1), "ns:c");
        // Unloading the other world drops only its cached regions; the id set just before the
        // unload is then found by a new BlockIdentifier reading that world's file at the same
        // coordinates.
        server.unloadWorld(other);
        assertNull(cache.getRegion(other, 0, 0));
        assertNotNull(cache.getRegion(world, 0, 0));
        assertEquals("ns:c", new BlockIdentifier(region("other", "region_custom_blocks"), other).getId(block("world", 2, 1)));

        // saveAll(true) is also asynchronous, and after it finishes the main world's region is no
        // longer cached either.
        cache.saveAll(true);
        assertTrue(cache.isSaving());
        server.tick();
        assertFalse(cache.isSaving());
        assertNull(cache.getRegion(world, 0, 0));
    }

    @Test
    void messagesMadeWithoutTheirListOrMapAreWrittenAndShownEmpty() {
        // Each message made by create(false) serialises to zero bytes, and the toString check
        // gives the empty printed form of all four.
        assertEquals(0, ProtostuffIOUtil.toByteArray(Inventory2.create(false), Inventory2.SCHEMA, LinkedBuffer.allocate()).length);
        assertEquals(0, ProtostuffIOUtil.toByteArray(Palette.create(false), Palette.SCHEMA, LinkedBuffer.allocate()).length);
        assertEquals(0, ProtostuffIOUtil.toByteArray(Chunk2.create(false), Chunk2.SCHEMA, LinkedBuffer.allocate()).length);
        assertEquals(0, ProtostuffIOUtil.toByteArray(FixedGlitchedChunks.create(false), FixedGlitchedChunks.SCHEMA, LinkedBuffer.allocate()).length);
        assertEquals("PInventory{} PPalette{} PChunk{} PFixedGlitchedChunks{}", Inventory2.create(false) + " " + new Palette() + " " + Chunk2.create(false) + " " + FixedGlitchedChunks.create(false));
    }

    @Test
    void corruptRegionIsMovedAside() throws Exception {
        File file = region("world", "region_custom_blocks");
        file.getParentFile().mkdirs();
        // Text that is not region data is written where the world's region file is expected,
        // before the server starts.
        Files.writeString(file.toPath(), "not a region file");
        server = CraftServer.start(folder, "1.0.22");
        Block block = block("world", 1, 1);
        // By the time the id is read, the bad file has been moved into the _corrupted folder and
        // an error logged; the store still accepts and returns a new id afterwards.
        assertNull(id(block));
        assertFalse(file.exists());
        assertTrue(region("world", "region_custom_blocks_corrupted").isFile());
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("ERROR]: [ItemsAdder] Corrupted region data")));
        set(block, "ns:thing");
        assertEquals("ns:thing", id(block));
    }

    @Test
    void legacyFoldersAreRenamed() throws Exception {
        server = CraftServer.start(folder, "1.0.22");
        set(block("world", 1, 1), "ns:thing");
        server.stop();
        // The live folder is renamed to the legacy name, and a copy goes under a world named late
        // that is not loaded at start-up.
        File legacy = new File(folder, "world/itemsadder/regions_data");
        assertTrue(new File(folder, "world/itemsadder/region_custom_blocks").renameTo(legacy));
        FileUtils.copyDirectory(legacy, new File(folder, "late/itemsadder/regions_data"));

        server = CraftServer.start(folder, "1.0.22");
        // Start-up renames the loaded world's legacy folder and keeps its ids.
        assertFalse(legacy.exists());
        assertEquals("ns:thing", id(block("world", 1, 1)));
        // A world loaded after start-up is migrated when its first region is read.
        server.createWorld("late");
        assertEquals("ns:thing", id(block("late", 1, 1)));
    }

    @Test
    void asyncLoadHandsTheRegionOnce() {
        server = CraftServer.start(folder, "1.0.22");
        World world = server.getWorld("world");
        // The same load runs with Settings.migrateOnLoad on and off, and in both cases the
        // callback must receive exactly one identifier bound to this world.
        for (boolean migrate : new boolean[] {true, false}) {
            Settings.migrateOnLoad = migrate;
            List<BlockIdentifier> handed = new ArrayList<>();
            CoreServices.get().blockRegions.loadRegionDataAsync(world, 40, 0, new RegionLoadTask(), handed::add);
            assertEquals(1, handed.size());
            assertEquals(world, handed.get(0).world);
        }
    }
}
