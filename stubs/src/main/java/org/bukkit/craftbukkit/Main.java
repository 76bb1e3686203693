// Stand-in for CraftBukkit's launcher org.bukkit.craftbukkit.Main (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit;

import java.io.File;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;

/**
 * Runs the stand-in server: args = world folder (default ".") and number of ticks (default 20).
 * LoneLibs' version comes from the system property lonelibs.version (default 1.0.22), the game version from
 * server.version (default 1.19.4; 1.15.2, 1.16.5, 1.17.1, 1.18.2, 1.19.2, 1.19.3 start that revision's server); the plug-in is
 * the one whose plugin.yml is on the classpath. Stops early when a plug-in shuts the server down.
 * Leaves no thread behind, so the JVM (or exec:java) ends when main returns.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 20;
        CraftServer server = CraftServer.start(folder, System.getProperty("lonelibs.version", "1.0.22"), System.getProperty("server.version", "1.19.4"));
        server.tick(ticks);
        server.stop();
    }
}
