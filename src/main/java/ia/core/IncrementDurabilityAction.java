/*
 * An item action that restores durability through DecrementDurabilityAction.damage.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Repairs the item by that much durability.
 */
public class IncrementDurabilityAction extends ItemAction {
    final int amount;

    public IncrementDurabilityAction(int amount) {
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // The amount is negated, so the shared damage helper repairs instead.
        DecrementDurabilityAction.damage(item, -amount);
    }
}
