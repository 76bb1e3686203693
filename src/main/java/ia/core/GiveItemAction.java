package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Gives the player an amount of an item; what does not fit is dropped at their feet.
 */
public class GiveItemAction extends ItemAction {
    final ItemStack give;
    final int amount;

    public GiveItemAction(ItemStack give, int amount) {
        this.give = give;
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // Cloned so the configured stack's own amount never changes.
        ItemStack stack = give.clone();
        stack.setAmount(amount);
        // addItem returns what did not fit, and each leftover is dropped, so nothing is lost.
        player.getInventory().addItem(stack).values().forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
    }
}
