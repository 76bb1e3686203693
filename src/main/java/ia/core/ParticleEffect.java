/*
 * Spawns one particle type for an animation frame, tied to the locator bone that AnimationPlayer
 * matches against each track. The particle is resolved from its name once. An unknown name is
 * logged and leaves particle null, which makes every spawn method return without spawning. play
 * and spawnAt send to players of the location's world within 32 blocks, and spawnFor sends to one
 * given player.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ParticleEffect extends Effect {
    public Bone locator;
    public Particle particle;
    public float speed;
    public int count;
    float deltaX;
    float deltaY;
    float deltaZ;

    public ParticleEffect(Bone locator, String name, float speed, int count, float deltaX, float deltaY, float deltaZ) {
        this.locator = locator;
        this.particle = ia.nms.NmsAdapter.handler.particles().parseParticle(name);
        if (particle == null) {
            Messenger.error("Unknown particle '" + name + "' for locator " + locator.getNamespacedID());
        }
        this.speed = speed;
        this.count = count;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
    }

    @Override
    public void play(Location origin) {
        if (particle == null) {
            return;
        }
        for (Player player : origin.getWorld().getPlayers()) {
            double dist = origin.distance(player.getLocation());
            if (dist < 32) {
                player.spawnParticle(particle, origin, count, deltaX, deltaY, deltaZ, speed);
            }
        }
    }

    /**
     * Distance is measured from location, while the particles appear at x, y, z.
     */
    public void spawnAt(Location location, double x, double y, double z) {
        if (particle == null) {
            return;
        }
        for (Player player : location.getWorld().getPlayers()) {
            double dist = location.distance(player.getLocation());
            if (dist < 32) {
                player.spawnParticle(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
            }
        }
    }

    public void spawnFor(Player player, double x, double y, double z) {
        if (particle == null) {
            return;
        }
        player.spawnParticle(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
    }
}
