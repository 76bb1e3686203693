package ia.core;

import org.bukkit.inventory.ItemStack;

/**
 * What a stack is: a custom item, known by the id it carries, or a vanilla item.
 */
public class ItemInfo {
    private final String id;

    public ItemInfo(ItemStack stack) {
        id = CustomItem.getNamespacedID(stack);
    }

    public boolean isCustom() {
        return id != null;
    }

    /**
     * Whether that stack (maybe null) is the same custom item.
     */
    public boolean matches(ItemStack stack) {
        return id != null && id.equals(CustomItem.getNamespacedID(stack));
    }
}
