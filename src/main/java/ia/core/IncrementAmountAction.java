/*
 * An item action that grows, in place, the stack it runs on.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Adds items to the stack, up to its maximum.
 */
public class IncrementAmountAction extends ItemAction {
    final int amount;

    public IncrementAmountAction(int amount) {
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // The sum is capped at the item's max stack size: 60 of 64 plus 10 gives 64.
        item.setAmount(Math.min(item.getMaxStackSize(), item.getAmount() + amount));
    }
}
