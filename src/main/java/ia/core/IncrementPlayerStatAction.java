package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Adds to a statistic of the player in the statistics plug-in.
 */
public class IncrementPlayerStatAction extends ItemAction {
    final String name;
    final float amount;

    public IncrementPlayerStatAction(String name, float amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // The name is passed as configured, and the amount as a float.
        CoreServices.get().playerStatsHook.add(player, name, amount);
    }
}
