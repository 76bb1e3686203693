/*
 * Tests tripwire handling with custom blocks, each test on its own server from
 * CustomBlockTest.start in a temporary folder. Placed string must become the plain placeholder
 * tripwire state, which walking, water and breaking nearby leave alone. Attached tripwire made by
 * the world is removed, with a chat warning no more than once a second. On Paper a custom tripwire
 * survives the world destroying it for the rest of the tick, and TripwireListener registers its
 * destroy listener only when the server is Paper.
 */
package ia.core;

import static ia.core.CustomBlockTest.id;
import static ia.core.CustomBlockTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import dev.lone.itemsadder.Main;

import ia.nms.compat.ServerCompatibility;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tripwire: plain string that nothing triggers, custom tripwire protected.
 */
class TripwireListenerTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void placedStringIsPlainTripwireThatStepsWaterAndBreakingLeaveAlone() throws Exception {
        server = CustomBlockTest.start(folder);
        World world = server.getWorld("world");
        Block string = world.getBlockAt(0, -60, 0);
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve string 2", "give Steve water_bucket", "give Steve " + item("ruby_wire"),
                "place Steve 0 -60 0", "tick 2");
        // After placing and two ticks, the string holds BlockDataCache.placeholder.
        assertEquals(BlockDataCache.placeholder, string.getBlockData());
        // The player walks onto the wire and off, water is poured beside it and flowed west into 1
        // -60 0, and a custom wire is placed and broken at 0 -60 3.
        server.run("teleport Steve 0.5 -60 0.5", "teleport Steve 5.5 -60 5.5", "hold Steve 1", "rightclick Steve 1 -61 0 up", "flow 1 -60 0 west",
                "hold Steve 2", "rightclick Steve 0 -61 3 up", "break Steve 0 -60 3");
        assertEquals(Material.TRIPWIRE, string.getType());
        assertFalse(((Tripwire) string.getBlockData()).isPowered());
        assertEquals(Material.WATER, world.getBlockAt(1, -60, 0).getType());
        // The nearby query for the broken wire's spot must return nothing.
        assertEquals(List.of(), server.run("show near 0 -60 3 1"));
        server.run("gamemode Steve creative", "hold Steve 0", "place Steve 0 -60 6");
        // Placing in creative doesn't use up the string: the one left after the first placement is
        // still there.
        assertEquals(1, ((CraftPlayer) server.getPlayer("Steve")).getInventory().getItem(0).getAmount());
    }

    @Test
    void attachedTripwireGoesWithAWarningAtMostOnceASecond() throws Exception {
        server = CustomBlockTest.start(folder);
        World world = server.getWorld("world");
        server.run("join Steve");
        // Each attached wire is set without physics, 3 blocks apart on z, and the stone set beside
        // it sends the update that removes it.
        for (int i = 0; i < 3; i++) {
            Block wire = world.getBlockAt(2, -60, 3 * i);
            Tripwire data = (Tripwire) Material.TRIPWIRE.createBlockData();
            data.setAttached(true);
            wire.setBlockData(data, false);
            wire.getRelative(1, 0, 0).setType(Material.STONE);
            assertEquals(Material.AIR, wire.getType());
            // Warnings come at t=0, 12 and 24 ticks: the first is sent, 12 is under a second later
            // and is skipped, 24 is past 20 ticks after the first and is sent, giving the count of
            // 2.
            server.run("tick " + (i < 2 ? 12 : 2));
        }
        assertEquals(2, ((CraftPlayer) server.getPlayer("Steve")).getReceivedMessages().stream()
                .filter(message -> message.contains("Custom tripwire blocks are disabled")).count());
    }

    @Test
    void onPaperTheWorldCannotDestroyACustomTripwire() throws Exception {
        server = CustomBlockTest.start(folder);
        Block wire = server.getWorld("world").getBlockAt(0, -60, 0);
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve " + item("ruby_wire"), "rightclick Steve 0 -61 0 up");
        ((CraftWorld) wire.getWorld()).destroyBlock(wire);
        assertEquals(Material.TRIPWIRE, wire.getType());
        server.tick();
        assertEquals(Material.AIR, wire.getType());
        assertNull(id(wire));

        // With isPaper false, registering a new TripwireListener must add no BlockDestroyEvent
        // handler.
        int listeners = BlockDestroyEvent.getHandlerList().getRegisteredListeners().length;
        ServerCompatibility.isPaper = false;
        new TripwireListener().register(Main.getInstance());
        assertEquals(listeners, BlockDestroyEvent.getHandlerList().getRegisteredListeners().length);
    }
}
