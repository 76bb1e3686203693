/*
 * Spawns a single particle of the configured type in the player's world, at the location
 * getLocation derives from the player and the event.
 */
package ia.core;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Shows a particle where the event happens.
 */
public class PlayParticleAction extends ItemAction {
    final Particle particle;

    public PlayParticleAction(Particle particle) {
        this.particle = particle;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        player.getWorld().spawnParticle(particle, getLocation(player, event), 1);
    }
}
