/*
 * An item action that swaps the held item's custom model data with that of copyFrom, and can swap
 * it back. When restorable, the first run stores the item's own value under a persistent key
 * before copying. The next run finds the key, restores the value and removes the key. Without
 * restorable no key is stored, so every run just copies again.
 */
package ia.core;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Gives the item the custom model data of another custom item; when restorable, the next run gives its own back.
 */
public class ReplacePropertiesAction extends ItemAction {
    /**
     * Holds the item's own model data, with 0 standing for none, while the borrowed value is
     * shown.
     */
    static final NamespacedKey ORIGINAL_KEY = new NamespacedKey("itemsadder", "original_model");
    final CustomItem copyFrom;
    final boolean restorable;

    public ReplacePropertiesAction(CustomItem copyFrom, boolean restorable) {
        this.copyFrom = copyFrom;
        this.restorable = restorable;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        ItemMeta meta = item.getItemMeta();
        Integer original = meta.getPersistentDataContainer().get(ORIGINAL_KEY, PersistentDataType.INTEGER);
        // The restore branch depends only on the key being present, not on restorable.
        if (original != null) {
            meta.setCustomModelData(original == 0 ? null : original);
            meta.getPersistentDataContainer().remove(ORIGINAL_KEY);
        } else {
            if (restorable) {
                meta.getPersistentDataContainer().set(ORIGINAL_KEY, PersistentDataType.INTEGER, meta.hasCustomModelData() ? meta.getCustomModelData() : 0);
            }
            ItemMeta from = copyFrom.getItemStack().getItemMeta();
            meta.setCustomModelData(from.hasCustomModelData() ? from.getCustomModelData() : null);
        }
        // Changes made to meta only reach the item once the meta is set back on it.
        item.setItemMeta(meta);
    }
}
