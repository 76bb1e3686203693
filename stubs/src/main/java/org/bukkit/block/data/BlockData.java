// Stand-in for the Bukkit API's org.bukkit.block.data.BlockData (stubs/: not shipped with the plug-in).
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();
    /** e.g. "minecraft:note_block[note=5,powered=false]". */
    String getAsString();
    org.bukkit.SoundGroup getSoundGroup();
    BlockData clone();
}
