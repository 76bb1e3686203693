package ia.nms.entities;

import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

public class ProjectileUtil {
    /**
     * Stops the projectile where it is.
     */
    public static void stopProjectile(Projectile projectile) {
        // Only the velocity is zeroed; the projectile keeps its other state.
        projectile.setVelocity(new Vector(0, 0, 0));
    }
}
