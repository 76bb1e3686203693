package ia.nms.nbt;

import org.bukkit.inventory.ItemStack;

/**
 * An item's data held apart from the stack it was read from, and written back into that stack by save().
 */
public class NItem {
    private final ItemStack stack;
    private ItemStack item;

    public NItem(ItemStack stack) {
        this.stack = stack;
        // A copy, so changes to the held item reach the stack only through save().
        this.item = stack.clone();
    }

    /**
     * Replaces the held item (type, amount and data) by that one.
     */
    public void setItem(ItemStack item) {
        // Copied, so later changes to the argument are not seen.
        this.item = item.clone();
    }

    /**
     * Writes the held item into the stack given to the constructor.
     */
    public void save() {
        // Type first, so the meta is applied to a stack already of the held item's type.
        stack.setType(item.getType());
        stack.setAmount(item.getAmount());
        stack.setItemMeta(item.getItemMeta());
    }
}
