/*
 * Starts a test server for each test and checks the particle parser and slime-size setter that
 * NmsAdapter.handler hands out. The default start checks parsing of namespaced keys, enum names
 * and unknown keys, plus a real slime size change. For each listed older server version, it checks
 * the class chosen for that revision and, where a setter exists, that the setter works. Each test
 * stores its server in the field so the shared teardown can stop it.
 */
package ia.nms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ia.nms.particle.ParticleParser;

import java.io.File;

import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The implementations the factory picks at start, by the server's revision.
 */
class NmsAdapterTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void parsesParticlesAndSetsSlimeSizeOn1_19_4() {
        server = CraftServer.start(folder, "1.0.22");
        ParticleParser particles = NmsAdapter.handler.particles();
        assertEquals(Particle.FLAME, particles.parseParticle("minecraft:flame"));
        assertEquals(Particle.FLAME, particles.parseParticle("FLAME"));
        // Both the namespaced key and the enum name are accepted; happy_villager gives
        // VILLAGER_HAPPY, so the key is not simply upper-cased into the enum name.
        assertEquals(Particle.VILLAGER_HAPPY, particles.parseParticle("minecraft:happy_villager"));
        // An unknown key yields null rather than an exception.
        assertNull(particles.parseParticle("minecraft:sparkles"));
        assertEquals(4, slimeSizedThroughTheSetter(4));
    }

    @ParameterizedTest
    @CsvSource({"1.15.2, v1_15_R1", "1.16.5, v1_16_R3", "1.17.1, v1_17_R1", "1.18.2, v1_18_R2", "1.19.2, v1_19_R1_2", "1.19.3, v1_19_R2"})
    void picksTheRevisionsClassesAndRunsThem(String version, String particleClass) {
        server = CraftServer.start(folder, "1.0.22", version);
        // The particle and slime-size classes share the revision suffix from the second CSV
        // column, for example 1.19.2 expects v1_19_R1_2 in both packages.
        assertEquals("ia.nms.particle.impl." + particleClass, NmsAdapter.handler.particles().getClass().getName());
        assertEquals(Particle.SMOKE_NORMAL, NmsAdapter.handler.particles().parseParticle("minecraft:smoke"));
        if (version.startsWith("1.15") || version.startsWith("1.16")) {
            // No slime size implementation before 1.17: none, and the log says so once.
            assertNull(NmsAdapter.handler.slimeSize());
            // The lookup is repeated on purpose, because the log count below must still be one.
            assertNull(NmsAdapter.handler.slimeSize());
            assertEquals(1, server.getLogLines().stream().filter(l -> l.contains("no SlimeSizeSetter implementation for server revision")).count());
        } else {
            assertEquals("ia.nms.slimesize.impl." + particleClass, NmsAdapter.handler.slimeSize().getClass().getName());
            assertEquals(3, slimeSizedThroughTheSetter(3));
        }
    }

    /**
     * Spawns a slime at the first world's spawn, sets its size through the handler's setter and
     * reads it back through Bukkit's getSize, so the result shows the change is visible through
     * the API.
     */
    private int slimeSizedThroughTheSetter(int size) {
        World world = server.getWorlds().get(0);
        Slime slime = (Slime) world.spawnEntity(world.getSpawnLocation(), EntityType.SLIME);
        NmsAdapter.handler.slimeSize().setSlimeSize(slime, size);
        return slime.getSize();
    }
}
