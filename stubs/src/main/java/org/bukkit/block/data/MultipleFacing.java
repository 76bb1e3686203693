// Stand-in for the Bukkit API's org.bukkit.block.data.MultipleFacing (stubs/: not shipped with the plug-in).
package org.bukkit.block.data;

import java.util.Set;
import org.bukkit.block.BlockFace;

/** A block with one on/off side per allowed face (e.g. chorus plants, tripwire). */
public interface MultipleFacing extends BlockData {
    boolean hasFace(BlockFace face);
    void setFace(BlockFace face, boolean has);
    Set<BlockFace> getAllowedFaces();
}
