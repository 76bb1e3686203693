// Stand-in for CraftBukkit's launcher org.bukkit.craftbukkit.Main (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;

/**
 * Runs the stand-in server: args = world folder (default "."), number of ticks (default 20) and a console
 * script file (optional, see ConsoleScript) run after those ticks. LoneLibs' version comes from the system
 * property lonelibs.version (default 1.0.22), the game version from server.version (default 1.19.4; 1.15.2, 1.16.5,
 * 1.17.1, 1.18.2, 1.19.2, 1.19.3 start that revision's server), the other stand-in plug-ins to load from start.plugins (names, comma
 * separated, see CraftServer.STAND_IN_PLUGINS); the plug-in is the one whose plugin.yml is on the classpath.
 * Stops early when a plug-in shuts the server down, or after a script line that fails.
 * Leaves no thread behind, so the JVM (or exec:java) ends when main returns.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 20;
        String plugins = System.getProperty("start.plugins", "").trim();
        CraftServer server = CraftServer.start(folder, System.getProperty("lonelibs.version", "1.0.22"), System.getProperty("server.version", "1.19.4"),
            plugins.isEmpty() ? new String[0] : plugins.split("\\s*,\\s*"));
        server.tick(ticks);
        try {
            if (args.length > 2 && args[2] != null && !args[2].isBlank() && !server.isStopping()) server.run(Files.readAllLines(Path.of(args[2])));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalArgumentException e) {
            server.getLogger().severe(e.getMessage());
        } finally {
            server.stop();
        }
    }
}
