/*
 * On a percent roll, drops a copy of the configured stack, its amount drawn between the bounds, at
 * the location getLocation gives for the event.
 */
package ia.core;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * With a chance (percent), drops min to max of an item where the event happens.
 */
public class DropItemAction extends ItemAction {
    final ItemStack drop;
    final double chance;
    final int minAmount;
    final int maxAmount;

    public DropItemAction(ItemStack drop, double chance, int minAmount, int maxAmount) {
        this.drop = drop;
        this.chance = chance;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (random.nextDouble(100) < chance) {
            // Cloned so that setting the amount never changes the shared template kept between
            // runs.
            ItemStack stack = drop.clone();
            // The upper bound is raised to at least min before the draw.
            stack.setAmount(ListenerRegistry.randomBetween(minAmount, Math.max(minAmount, maxAmount)));
            player.getWorld().dropItemNaturally(getLocation(player, event), stack);
        }
    }
}
