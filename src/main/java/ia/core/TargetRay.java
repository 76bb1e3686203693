package ia.core;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;

/**
 * The ray of a player's sight, up to a range.
 */
public class TargetRay {
    private final Player player;
    private final double range;
    private RayTraceResult result;

    public TargetRay(Player player, double range) {
        this.player = player;
        this.range = range;
    }

    /**
     * Follows the ray to the first hitbox of that kind of thing (another entity than the player); false
     * when it hits none.
     */
    public boolean trace(TraceType type) {
        Location eye = player.getEyeLocation();
        // Blocks do not stop the ray; the player is left out, as the ray starts inside their own
        // hitbox.
        result = player.getWorld().rayTraceEntities(eye, eye.getDirection(), range, entity -> entity != player);
        return result != null;
    }

    public boolean hasHit() {
        return result != null && result.getHitEntity() != null;
    }

    public Entity getHitEntity() {
        // Call only after trace returned true; otherwise result is null.
        return result.getHitEntity();
    }
}
