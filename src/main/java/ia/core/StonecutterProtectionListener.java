package ia.core;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks stonecutting whenever the first storage slot holds a custom item.
 */
public class StonecutterProtectionListener implements CustomListener {
    @EventHandler(ignoreCancelled = true)
    private void onClick(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.STONECUTTER) {
            return;
        }

        // Only clicks on slot 1 are handled, which is the slot this code clears.
        if (event.getRawSlot() != 1) {
            return;
        }

        if (CustomItem.isCustomItem(event.getInventory().getStorageContents()[0])) {
            event.getInventory().setItem(1, new ItemStack(Material.AIR));
            // Closing forces the client view to refresh after the slot is cleared; it waits for the next
            // tick, as an inventory must not be closed inside its click event.
            Scheduler.runSync(() -> event.getWhoClicked().closeInventory());
        }
    }
}
