/*
 * Starts the plug-in on a test server under different LoneLibs versions, server versions, config
 * flags and class loaders. Each test checks whether start-up goes on or stops the server.
 * Main.config is cleared before each test, so an assertion of null shows that this start did not
 * load the config. The server is stopped after each test.
 */
package ia.nms.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.Main;

import ia.core.CoreServices;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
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
        // 1.0.21 is below the 1.0.22 the other tests use; the start check stops the server before
        // any config is loaded.
        server = CraftServer.start(folder, "1.0.21");
        assertTrue(server.isStopping());
        assertNull(Main.config);
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("Please update LoneLibs")));
    }

    @Test
    void sortsServerVersions() {
        server = CraftServer.start(folder, "1.0.22");
        // 1.19.4 is supported, an earlier 1.19 patch is an old build, 1.20.1 is too new and 1.14.4
        // is an old minor version.
        assertEquals(CompatibilityStatus.YES, ServerCompatibility.findCompatibility("1.19.4").status);
        assertEquals(CompatibilityStatus.OLD_BUILD, ServerCompatibility.findCompatibility("1.19.1").status);
        assertEquals(CompatibilityStatus.TOO_NEW, ServerCompatibility.findCompatibility("1.20.1").status);
        assertEquals(CompatibilityStatus.OLD_MINOR, ServerCompatibility.findCompatibility("1.14.4").status);
    }

    @Test
    void unsupportedVersionStopsTheServerUnlessIgnored() throws Exception {
        // Each start gets its own folder, a and b, so the second start reads only the config
        // written below.
        server = CraftServer.start(new File(folder, "a"), "1.0.22", "1.20.1");
        assertTrue(server.isStopping());
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("newer than the newest supported one (1.19.3)")));
        server.stop();

        File config = new File(folder, "b/plugins/ItemsAdder/config.yml");
        config.getParentFile().mkdirs();
        // Written before the start so the plug-in reads the flag when it loads its config.
        Files.writeString(config.toPath(), "ignore-server-compatibility-check: true\n");
        File content = new File(folder, "b/plugins/ItemsAdder/contents/start/items.yml");
        content.getParentFile().mkdirs();
        // A one-item content pack; finding start:gem later shows loading went on past the version
        // check.
        Files.writeString(content.toPath(), "info:\n  namespace: start\nitems:\n  gem:\n    material: emerald\n");
        server = CraftServer.start(new File(folder, "b"), "1.0.22", "1.20.1");
        assertFalse(server.isStopping());
        assertTrue(Main.config.getBoolean("ignore-server-compatibility-check"));
        // With the flag already set, the log hint telling users to set it must not be printed.
        assertTrue(server.getLogLines().stream().noneMatch(line -> line.contains("set 'ignore-server-compatibility-check: true'")));
        assertTrue(CoreServices.get().hasCustomItem("start:gem")); // enabled anyway
    }

    @Test
    void enablesWithoutMimicClasses() throws Exception {
        URL classes = Main.class.getProtectionDomain().getCodeSource().getLocation();
        // Loads the plug-in's own packages child-first from its code location and refuses every
        // Mimic class, so start-up runs as if Mimic were not installed; all other names go to the
        // parent loader.
        ClassLoader plugin = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("ru.endlesscode.mimic.")) throw new ClassNotFoundException(name);
                if (!name.startsWith("dev.lone.itemsadder.") && !name.startsWith("ia.") && !name.startsWith("app.")) return super.loadClass(name, resolve);
                // Taking the loading lock and checking findLoadedClass first keeps a class from
                // being defined twice when two loads race.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> type = findLoadedClass(name);
                    return type != null ? type : findClass(name); // the plug-in's own classes, Mimic's hidden
                }
            }
        };
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        // The server start is expected to load the plug-in through the context loader, which the
        // assertSame below checks.
        Thread.currentThread().setContextClassLoader(plugin);
        try {
            server = CraftServer.start(folder, "1.0.22");
        } finally {
            // Restored in finally so later tests load classes normally even if the start throws.
            Thread.currentThread().setContextClassLoader(before);
        }
        assertSame(plugin, server.getPluginManager().getPlugin("ItemsAdder").getClass().getClassLoader());
        assertTrue(server.getPluginManager().isPluginEnabled("ItemsAdder"));
        // The model count in the log shows start-up got past model loading without Mimic.
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("Loaded 0 models")));
    }
}
