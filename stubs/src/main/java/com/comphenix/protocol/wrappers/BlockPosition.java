// Stand-in for ProtocolLib's com.comphenix.protocol.wrappers.BlockPosition (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.wrappers;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Without equals or hashCode, equal coordinates aren't equal objects, unlike ProtocolLib's.
 */
public class BlockPosition {
    private final int x, y, z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location toLocation(World world) { return new Location(world, x, y, z); }
    @Override public String toString() { return "BlockPosition[" + x + ", " + y + ", " + z + "]"; }
}
