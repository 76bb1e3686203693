/*
 * Damages as the player the living entity the player looks at that lies nearest along the look
 * ray, among entities in a cube of the given distance.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Damages the nearest living entity the player looks at within a distance.
 */
public class DamageEntityInSightAction extends ItemAction {
    final float damage;
    final int distance;

    public DamageEntityInSightAction(float damage, int distance) {
        this.damage = damage;
        this.distance = distance;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Location eyes = player.getEyeLocation();
        Vector look = eyes.getDirection();
        LivingEntity nearest = null;
        // Starting at the distance lets only entities no farther along the ray qualify; each match
        // lowers it, so the nearest wins.
        double nearestAlong = distance;
        for (Entity entity : player.getNearbyEntities(distance, distance, distance)) {
            // An entity is in sight when its middle is within a block of the look line.
            Vector toEntity = entity.getLocation().add(0, 1, 0).toVector().subtract(eyes.toVector());
            // Dot product with the unit look vector gives how far along the ray the entity lies;
            // zero or less is behind the eyes.
            double along = toEntity.getX() * look.getX() + toEntity.getY() * look.getY() + toEntity.getZ() * look.getZ();
            if (entity instanceof LivingEntity living && along > 0 && along <= nearestAlong
                    && toEntity.subtract(look.clone().multiply(along)).length() <= 1) {
                nearest = living;
                nearestAlong = along;
            }
        }
        if (nearest != null) {
            nearest.damage(damage, player);
        }
    }
}
