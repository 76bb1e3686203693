/*
 * Tests custom blocks defined by a content file's block type and state. start writes a demo file
 * with a note, a wire and a transparent block, all at state 1, for this and other test classes,
 * and item gives the console text of a demo item. The tests check the block data each type places,
 * the id stored with a placed block, the rejection of a reused or out-of-range state, placement by
 * right-click, and removal in creative with and without a cancelled break.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Custom blocks of the content files: loaded with their state, placed and removed.
 */
class CustomBlockTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Starts the server with one custom block of each type: demo:ruby_block, demo:ruby_wire, demo:ruby_chorus (state 1). */
    static CraftServer start(File folder) throws Exception {
        StringBuilder yaml = new StringBuilder("info:\n  namespace: demo\nitems:\n");
        for (String[] block : new String[][] {{"ruby_block", "REAL_NOTE"}, {"ruby_wire", "REAL_WIRE"}, {"ruby_chorus", "REAL_TRANSPARENT"}}) {
            // For example, the first entry appends "  ruby_block:\n    material: paper\n    block:
            // {type: REAL_NOTE, state: 1}\n".
            yaml.append("  ").append(block[0]).append(":\n    material: paper\n    block: {type: ").append(block[1]).append(", state: 1}\n");
        }
        return CustomItemTest.start(folder, "demo/blocks.yml", yaml.toString());
    }

    /** The console's item text of that custom item. */
    static String item(String id) {
        return "paper{PublicBukkitValues:{\"itemsadder:id\":\"demo:" + id + "\"}}";
    }

    static String id(Block block) {
        // The stored custom id of the block, or null when none is kept.
        return CoreServices.get().getBlockIdentifier(block).getId(block);
    }

    @Test
    void loadsBlocksWithTheirOwnStateAndPlacesAndRemovesThem() throws Exception {
        // copy reuses ruby_block's type and state, and too_far asks for state 64 of
        // REAL_TRANSPARENT, so both are rejected and logged. The lower-case type real_wire is
        // still accepted.
        server = CustomItemTest.start(folder, "shop/blocks.yml", """
                info:
                  namespace: shop
                items:
                  ruby_block:
                    material: paper
                    block: {type: REAL_NOTE, state: 1}
                  net:
                    material: string
                    block: {type: real_wire, state: 62}
                  copy:
                    material: paper
                    block: {type: REAL_NOTE, state: 1}
                  too_far:
                    material: paper
                    block: {type: REAL_TRANSPARENT, state: 64}
                """);
        CoreServices services = CoreServices.get();
        CustomBlock ruby = services.getCustomBlock("shop:ruby_block");
        Block block = server.getWorld("world").getBlockAt(3, -60, 3);
        ruby.place(block);
        // State 1 of REAL_NOTE is a note block with instrument basedrum, note 0, unpowered.
        assertEquals("minecraft:note_block[instrument=basedrum,note=0,powered=false]", block.getBlockData().getAsString());
        assertSame(ruby, services.getCustomBlock(services.getBlockIdentifier(block).getId(block)));
        assertTrue(CoreServices.isCustomBlock(block));
        // remove sets the block to air and clears its stored id.
        ruby.remove(block);
        assertEquals(Material.AIR, block.getType());
        assertNull(services.getBlockIdentifier(block).getId(block));

        services.getCustomBlock("shop:net").place(block);
        // State 62 of the wire type is a tripwire with all four sides set, disarmed and powered
        // but not attached.
        assertEquals("minecraft:tripwire[attached=false,disarmed=true,east=true,north=true,powered=true,south=true,west=true]", block.getBlockData().getAsString());
        assertNull(services.getCustomBlock("shop:copy"));
        assertNull(services.getCustomBlock("shop:too_far"));
        // A null id gives null rather than an error.
        assertNull(services.getCustomBlock(null));
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Block state of item 'shop:copy' is already used by 'shop:ruby_block'")));
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Invalid block type or state for item 'shop:too_far'")));
    }

    @Test
    void aRightClickOnAFacePlacesTheBlockOutsideThePlayer() throws Exception {
        server = start(folder);
        World world = server.getWorld("world");
        // Slots: 0 holds three ruby blocks, 1 a wire, 2 a chorus. Each click on the top face of y
        // -61 places at y -60. The last click, on the block under the player at 5 -60 5, places
        // nothing there.
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve " + item("ruby_block") + " 3", "give Steve " + item("ruby_wire"),
                "give Steve " + item("ruby_chorus"), "rightclick Steve 0 -61 0 up", "hold Steve 1", "rightclick Steve 1 -61 0 up",
                "hold Steve 2", "rightclick Steve 2 -61 0 up", "hold Steve 0", "rightclick Steve 5 -61 5 up");
        String[] ids = {"ruby_block", "ruby_wire", "ruby_chorus"};
        for (int x = 0; x < 3; x++) {
            Block block = world.getBlockAt(x, -60, 0);
            assertEquals(CoreServices.get().getCustomBlock(ids[x]).state, block.getBlockData());
            assertEquals("demo:" + ids[x], id(block));
        }
        PlayerInventory inventory = ((Player) server.getPlayer("Steve")).getInventory();
        // Survival placement used one of the three ruby blocks and the only wire, so slot 1 is
        // null.
        assertEquals(2, inventory.getItem(0).getAmount());
        assertNull(inventory.getItem(1));
        assertEquals(Material.AIR, world.getBlockAt(5, -60, 5).getType());

        // A creative placement consumes nothing, so slot 0 still holds two.
        server.run("gamemode Steve creative", "rightclick Steve 3 -61 0 up");
        assertEquals("demo:ruby_block", id(world.getBlockAt(3, -60, 0)));
        assertEquals(2, inventory.getItem(0).getAmount());
    }

    @Test
    void aCustomTripwireOrChorusBrokenInCreativeLeavesTheStoreUnlessTheBreakIsCancelled() throws Exception {
        server = start(folder);
        World world = server.getWorld("world");
        // The listener cancels every break at x 2, so the wire placed there keeps its id. The
        // uncancelled breaks at x 0 (wire) and x 1 (chorus) clear theirs.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void protect(BlockBreakEvent e) {
                e.setCancelled(e.getBlock().getX() == 2);
            }
        }, server.getPluginManager().getPlugin("ItemsAdder"));
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve " + item("ruby_wire") + " 2", "give Steve " + item("ruby_chorus"),
                "rightclick Steve 0 -61 0 up", "rightclick Steve 2 -61 0 up", "hold Steve 1", "rightclick Steve 1 -61 0 up",
                "gamemode Steve creative", "break Steve 0 -60 0", "break Steve 1 -60 0", "break Steve 2 -60 0");
        assertNull(id(world.getBlockAt(0, -60, 0)));
        assertNull(id(world.getBlockAt(1, -60, 0)));
        assertEquals("demo:ruby_wire", id(world.getBlockAt(2, -60, 0)));
    }
}
