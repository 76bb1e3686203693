// Stand-in for the Bukkit API's org.bukkit.SoundCategory (stubs/: not shipped with the plug-in).
package org.bukkit;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
