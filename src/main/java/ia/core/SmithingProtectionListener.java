/*
 * Protects smithing results while the first smithing slot holds a custom item. It blanks the
 * result and cancels the click for three cases: any click on a filled result slot, a shift-move of
 * a netherite ingot into the table, and placing a cursor ingot into a crafting slot.
 */
package ia.core;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

public class SmithingProtectionListener implements CustomListener
{
    @EventHandler(ignoreCancelled = true)
    private void onClick(InventoryClickEvent event)
    {
        if (event.getInventory().getType() != InventoryType.SMITHING)
        {
            return;
        }
        // Element 0 of the storage contents is the first input slot. Without a custom item there,
        // every click passes through unchanged.
        if (!CustomItem.isCustomItem(event.getInventory().getStorageContents()[0]))
        {
            return;
        }
        // The three cases are joined by OR. Example: shift-clicking an ingot from the player
        // inventory matches the second case even though the result slot is empty.
        if ((event.getCurrentItem() != null && event.getSlotType() == InventoryType.SlotType.RESULT
        )
            ||
            (
                event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY &&
                    event.getCurrentItem() != null &&
                    event.getCurrentItem().getType() == Material.NETHERITE_INGOT
            )
            ||
            (
                event.getSlotType() == InventoryType.SlotType.CRAFTING &&
                    event.getCursor() != null &&
                    event.getCursor().getType() == Material.NETHERITE_INGOT
            )
        )
        {
            ((SmithingInventory) event.getInventory()).setResult(new ItemStack(Material.AIR));
            // Cancelling keeps the clicked or carried item where it was, while setResult leaves
            // the output empty.
            event.setCancelled(true);
        }
    }
}
