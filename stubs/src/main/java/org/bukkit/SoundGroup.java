// Stand-in for the Bukkit API's org.bukkit.SoundGroup (stubs/: not shipped with the plug-in).
package org.bukkit;

/** The sounds of a block. */
public interface SoundGroup {
    float getVolume();
    float getPitch();
    Sound getPlaceSound();
}
