package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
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

    @Test
    void loadsBlocksWithTheirOwnStateAndPlacesAndRemovesThem() throws Exception {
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
        assertEquals("minecraft:note_block[instrument=basedrum,note=0,powered=false]", block.getBlockData().getAsString());
        assertSame(ruby, services.getCustomBlock(services.getBlockIdentifier(block).getId(block)));
        assertTrue(CoreServices.isCustomBlock(block));
        ruby.remove(block);
        assertEquals(Material.AIR, block.getType());
        assertNull(services.getBlockIdentifier(block).getId(block));

        services.getCustomBlock("shop:net").place(block);
        assertEquals("minecraft:tripwire[attached=false,disarmed=true,east=true,north=true,powered=true,south=true,west=true]", block.getBlockData().getAsString());
        assertNull(services.getCustomBlock("shop:copy"));
        assertNull(services.getCustomBlock("shop:too_far"));
        assertNull(services.getCustomBlock(null));
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Block state of item 'shop:copy' is already used by 'shop:ruby_block'")));
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Invalid block type or state for item 'shop:too_far'")));
    }
}
