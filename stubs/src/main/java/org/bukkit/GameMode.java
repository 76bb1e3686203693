// Stand-in for the Bukkit API's org.bukkit.GameMode (stubs/: not shipped with the plug-in).
package org.bukkit;

public enum GameMode {
    CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}
