package ia.nms.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in started by the stand-in server, through its start-up check.
 */
class ServerStartTest {
    @TempDir
    File folder;
    CraftServer server;

    @BeforeEach
    void clear() {
        Main.config = null;
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void enablesOn1_19_4() {
        server = CraftServer.start(folder, "1.0.22");
        assertTrue(server.getPluginManager().isPluginEnabled("ItemsAdder"));
        assertFalse(server.isStopping());
        assertTrue(new File(folder, "plugins/ItemsAdder/config.yml").isFile());
        assertTrue(Main.messages.get("no-permission-detail").contains("{permission}"));
    }

    @Test
    void refusesOldLoneLibs() {
        server = CraftServer.start(folder, "1.0.21");
        assertTrue(server.isStopping());
        assertNull(Main.config);
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("Please update LoneLibs")));
    }

    @Test
    void sortsServerVersions() {
        server = CraftServer.start(folder, "1.0.22");
        assertEquals(CompatibilityStatus.YES, ServerCompatibility.findCompatibility("1.19.4").status);
        assertEquals(CompatibilityStatus.OLD_BUILD, ServerCompatibility.findCompatibility("1.19.1").status);
        assertEquals(CompatibilityStatus.TOO_NEW, ServerCompatibility.findCompatibility("1.20.1").status);
        assertEquals(CompatibilityStatus.OLD_MINOR, ServerCompatibility.findCompatibility("1.14.4").status);
    }

    @Test
    void unsupportedVersionStopsTheServerUnlessIgnored() throws Exception {
        server = CraftServer.start(new File(folder, "a"), "1.0.22", "1.20.1");
        assertTrue(server.isStopping());
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("newer than the newest supported one (1.19.3)")));
        server.stop();

        File config = new File(folder, "b/plugins/ItemsAdder/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "ignore-server-compatibility-check: true\n");
        server = CraftServer.start(new File(folder, "b"), "1.0.22", "1.20.1");
        assertFalse(server.isStopping());
        assertTrue(Main.config.getBoolean("ignore-server-compatibility-check"));
        assertTrue(server.getLogLines().stream().noneMatch(line -> line.contains("set 'ignore-server-compatibility-check: true'")));
    }
}
