/*
 * Checks chorus plant rules on a server loaded by CustomBlockTest.start. Breaking a vanilla chorus
 * plant leaves the one above it standing. A custom chorus block breaks without fruit when its
 * support goes, refuses water from a bucket and stops an arrow dead.
 */
package ia.core;

import static ia.core.CustomBlockTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Chorus plants: no chained breaking, and custom ones give no fruit, take no water, stop projectiles.
 */
class ChorusListenerTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void chorusPlantsBreakAloneAndCustomOnesGiveNoFruitNorTakeWater() throws Exception {
        server = CustomBlockTest.start(folder);
        World world = server.getWorld("world");
        // Inventory slots: 0 chorus plants, 1 stone, 2 custom chorus, 3 water bucket. The lower
        // plant is broken, and the upper one must still stand after 3 ticks.
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve chorus_plant 2", "give Steve stone 2", "give Steve " + item("ruby_chorus") + " 2",
                "give Steve water_bucket", "place Steve 0 -60 0", "place Steve 0 -59 0", "break Steve 0 -60 0", "tick 3");
        assertEquals(Material.CHORUS_PLANT, world.getBlockAt(0, -59, 0).getType());

        // Stone at x 2 carries a custom chorus on its east face at 3 -59 0, and a second one goes
        // on the ground at 4 -60 0. That second one then takes the water and the arrow, before the
        // stone carrying the first is broken.
        server.run("hold Steve 1", "place Steve 2 -60 0", "place Steve 2 -59 0", "hold Steve 2", "rightclick Steve 2 -59 0 east",
                "rightclick Steve 4 -61 0 up", "hold Steve 3", "rightclick Steve 4 -60 0 up", "shoot Steve 4 -60 0 up",
                "break Steve 2 -59 0", "tick 3");
        // The custom chorus at x 3 lost its support and is gone, yet no chorus fruit lies nearby.
        assertEquals(Material.AIR, world.getBlockAt(3, -59, 0).getType());
        List<String> near = server.run("show near 3 -59 0 2");
        assertTrue(near.stream().noneMatch(line -> line.contains("CHORUS_FRUIT")), near::toString);
        assertTrue(near.stream().anyMatch(line -> line.contains("ARROW") && line.endsWith("velocity 0.00,0.00,0.00")), near::toString);
        // The bucket in slot 3 is still full and no water appeared above the second custom chorus,
        // so the pour was refused.
        assertEquals(Material.WATER_BUCKET, ((CraftPlayer) server.getPlayer("Steve")).getInventory().getItem(3).getType());
        assertEquals(Material.AIR, world.getBlockAt(4, -59, 0).getType());
    }
}
