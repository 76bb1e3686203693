package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

/**
 * Wears the item by that much durability; it breaks when none is left.
 */
public class DecrementDurabilityAction extends ItemAction {
    final int amount;

    public DecrementDurabilityAction(int amount) {
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        damage(item, amount);
    }

    /**
     * Adds damage to a stack that has durability (none below 0); used up at its maximum.
     */
    static void damage(ItemStack item, int damage) {
        // Items whose type has no durability (maximum 0) are left as they are.
        if (item.getType().getMaxDurability() <= 0) {
            return;
        }
        Damageable meta = (Damageable) item.getItemMeta();
        // Negative damage repairs the item, down to no damage at most.
        meta.setDamage(Math.max(0, meta.getDamage() + damage));
        item.setItemMeta(meta);
        // Once the damage reaches the maximum, the item is used up. For example, damage 249 + 1 on
        // a type with 250 durability.
        if (meta.getDamage() >= item.getType().getMaxDurability()) {
            ItemFactory.consume(item);
        }
    }
}
