// Stand-in for the Bukkit API's org.bukkit.block.data.Levelled (stubs/: not shipped with the plug-in).
package org.bukkit.block.data;

/** A liquid's level: 0 for a source, 1 to 7 as it flows away, 8 and up falling. */
public interface Levelled extends BlockData {
    int getLevel();
    void setLevel(int level);
}
