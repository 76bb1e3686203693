/*
 * Corrects the grindstone result slot after a click when a custom item sits in an input, for
 * servers where GrindstoneManager uses this in place of a prepare event. Plain clicks, and
 * shift-clicks of a stack matching an input, lead to fixResult, either at once or five ticks later
 * so the click has moved the items first. A shift-click of any other stack just empties the
 * result. fixResult clears the output for mismatched inputs, and otherwise rebuilds attributes,
 * durability and the durability display.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GrindstoneClickListener implements Listener {
    @EventHandler(ignoreCancelled = true)
    private void onClick(InventoryClickEvent e) {
        if (Main.hasCustomCrafting) {
            return;
        }

        if (e.getInventory().getType() != InventoryType.GRINDSTONE) {
            return;
        }

        // part1 and part2 hold the inputs as they were before this click takes effect. fixResult
        // reads the slots again later.
        Inventory inv = e.getInventory();
        ItemStack part1 = inv.getItem(0);
        ItemStack part2 = inv.getItem(1);
        int slot = e.getSlot();

        if (ItemFactory.isPlainClick(e)) {
            if (!CustomItem.isCustomItem(part1) && !CustomItem.isCustomItem(part2)) {
                return;
            }
            // A click on slot 0 or 1 changes an input, so the result is fixed after the inputs
            // settle. Any other slot, such as the result, is fixed right away.
            if (slot == 0 || slot == 1) { // input slots: recheck after 5 ticks
                Scheduler.runLater(() -> fixResult(inv), 5L);
            } else {
                fixResult(inv);
            }
        } else {
            // SHIFT-CLICK
            if (e.getClick() != ClickType.SHIFT_RIGHT && e.getClick() != ClickType.SHIFT_LEFT) {
                return;
            }

            if (!CustomItem.isCustomItem(part1) && !CustomItem.isCustomItem(part2)) {
                return;
            }

            // A stack matching an input may be shift-moved into the grindstone, so the full
            // recheck waits. Any other shift-click only blanks slot 2 after the delay.
            if (CustomItem.isSameCustomItem(part1, e.getCurrentItem()) || CustomItem.isSameCustomItem(part2, e.getCurrentItem())) {
                Scheduler.runLater(() -> fixResult(inv), 5L);
            } else {
                Scheduler.runLater(() -> inv.setItem(2, ItemFactory.EMPTY_ITEM), 5L);
            }
        }
    }

    /**
     * Reads the slots at run time, not the values captured at click time. Mismatched inputs clear
     * slot 2 while one of them is custom, and a non-custom result is left alone.
     */
    private void fixResult(Inventory inv) {
        if (!CustomItem.isCustomItem(inv.getItem(0)) && !CustomItem.isCustomItem(inv.getItem(1))) {
            return;
        }
        if (!CustomItem.isSameCustomItem(inv.getItem(0), inv.getItem(1))) {
            inv.setItem(2, ItemFactory.EMPTY_ITEM);
        } else {
            // Both inputs are the same custom item: the result is kept, but its attributes and
            // custom durability are rebuilt and written back to slot 2.
            ItemStack result = inv.getItem(2);
            if (!CustomItem.isCustomItem(result)) {
                return;
            }
            if (Settings.fixAttributes) {
                CustomItem.updateAttributeModifiers(result, EquipmentSlot2.MAINHAND);
            }
            CustomDurability.fixDurability(result);
            CustomDurability.updateDisplay(result);
            inv.setItem(2, result);
        }
    }
}
