package ia.core;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

/**
 * Finds the furniture a player aims at through the barrier blocks that stand in for its hitbox.
 */
public class TargetFinder {
    /**
     * How far a player reaches, in blocks.
     */
    static final double REACH = 5;

    /**
     * The nearest armor stand or item frame along the player's line of sight within reach (blocks do
     * not stop the sight), null when none.
     */
    public static Entity find(Player player) {
        Location eye = player.getEyeLocation();
        // Entities only, so barrier blocks in the way do not stop the ray; the filter also leaves
        // out the player.
        RayTraceResult hit = player.getWorld().rayTraceEntities(eye, eye.getDirection(), REACH, e -> e instanceof ArmorStand || e instanceof ItemFrame);
        return hit == null ? null : hit.getHitEntity();
    }
}
