package ia.core;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Takes usages from the item: each item of the stack has its custom item's "usages" (1 when unset); one is used up when they run out.
 */
public class DecrementUsagesAction extends ItemAction {
    static final NamespacedKey USAGES_KEY = new NamespacedKey("itemsadder", "usages");
    final int amount;

    public DecrementUsagesAction(int amount) {
        this.amount = amount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        CustomItem custom = CoreServices.get().getCustomItem(item);
        ItemMeta meta = item.getItemMeta();
        // Without a stored count, the count starts from the custom item's "usages" property, 1 by
        // default. The item must be a custom item. Example: usages 3 and amount 1 store 2, then 1,
        // then consume.
        int left = meta.getPersistentDataContainer().getOrDefault(USAGES_KEY, PersistentDataType.INTEGER, custom.properties.getInt("usages", 1)) - amount;
        if (left > 0) {
            meta.getPersistentDataContainer().set(USAGES_KEY, PersistentDataType.INTEGER, left);
        } else {
            // The key is removed so that the next item of the stack starts again from the full
            // usages.
            meta.getPersistentDataContainer().remove(USAGES_KEY);
            ItemFactory.consume(item);
        }
        item.setItemMeta(meta);
    }
}
