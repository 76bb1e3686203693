package ia.core;

import org.bukkit.inventory.ItemStack;

/**
 * What a stack is for the plug-in: a loaded custom item, and whether that is a custom block.
 */
public class ItemInfo {
    private final CustomItem item;

    /**
     * Looked up once here, so a later change to the stack does not change what this reports.
     */
    public ItemInfo(ItemStack stack) {
        item = CoreServices.get().getCustomItem(stack);
    }

    public boolean isCustom() {
        return item != null;
    }

    public boolean isCustomBlock() {
        return item instanceof CustomBlock;
    }

    /**
     * Whether that stack (maybe null) is the same custom item.
     */
    public boolean matches(ItemStack stack) {
        // Compared by identity: both stacks must resolve to the very same loaded item object.
        return item != null && item == CoreServices.get().getCustomItem(stack);
    }
}
