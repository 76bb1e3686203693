/*
 * On a percent roll, spawns one experience orb at the location getLocation gives for the event,
 * with a random point count between the bounds.
 */
package ia.core;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * With a chance (percent), drops an experience orb of min to max points where the event happens.
 */
public class DropExpAction extends ItemAction {
    final double chance;
    final int minAmount;
    final int maxAmount;

    public DropExpAction(double chance, int minAmount, int maxAmount) {
        this.chance = chance;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // nextDouble(100) is uniform in [0, 100), so chance 25 succeeds a quarter of the time, 0
        // never, 100 always.
        if (random.nextDouble(100) < chance) {
            ExperienceOrb orb = (ExperienceOrb) player.getWorld().spawnEntity(getLocation(player, event), EntityType.EXPERIENCE_ORB);
            // A max below min is raised to min, so min 5 and max 2 pass 5 and 5.
            orb.setExperience(ListenerRegistry.randomBetween(minAmount, Math.max(minAmount, maxAmount)));
        }
    }
}
