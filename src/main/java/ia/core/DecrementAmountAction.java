/*
 * Lowers the stack's amount by a fixed count.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Takes items from the stack.
 */
public class DecrementAmountAction extends ItemAction {
    final int amount;

    public DecrementAmountAction(int amount) {
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // Clamped at zero, so taking 3 from 2 leaves 0, not -1.
        item.setAmount(Math.max(0, item.getAmount() - amount));
    }
}
