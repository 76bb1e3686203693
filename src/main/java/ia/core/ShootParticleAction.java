/*
 * An item action that spawns one particle at each of distance points stepping out from the
 * player's eyes.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Shows a line of particles from the player's eyes along their look, one per block.
 */
public class ShootParticleAction extends ItemAction {
    final Particle particle;
    final int distance;

    public ShootParticleAction(Particle particle, int distance) {
        this.particle = particle;
        this.distance = distance;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Location eyes = player.getEyeLocation();
        Vector step = eyes.getDirection();
        for (int i = 1; i <= distance; i++) {
            // The direction is a unit vector and add moves eyes itself, so the i-th particle sits
            // i blocks out; a distance of 0 or less spawns none.
            player.getWorld().spawnParticle(particle, eyes.add(step), 1);
        }
    }
}
