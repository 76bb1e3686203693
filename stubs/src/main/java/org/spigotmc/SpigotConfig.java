// Stand-in for Spigot's org.spigotmc.SpigotConfig (stubs/: not shipped with the plug-in).
package org.spigotmc;

/** Empty: its presence marks a server with the Spigot API. */
public class SpigotConfig {
}
