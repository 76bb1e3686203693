package ia.nms.world;

import ia.nms.compat.ServerCompatibility;

import org.bukkit.World;

public class CompatibilityHelper {
    /**
     * The world's lowest block Y: below 0 only from 1.17 on.
     */
    public static int getMinHeight(World world) {
        // Servers before 1.17 have no World.getMinHeight, so the call is never reached there.
        return ServerCompatibility.isAtLeast1_17_R1 ? world.getMinHeight() : 0;
    }
}
