/*
 * Keeps custom items out of a beacon's payment slot, raw slot 0, and skips events that are already
 * cancelled. A click on slot 0 is cancelled when the cursor holds a custom item. On any other slot
 * of the beacon view, a shift-click move of a custom item is cancelled wherever that item sits. A
 * drag is cancelled when it covers slot 0 and either the new or the old cursor is a custom item.
 */
package ia.core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;

public class BeaconSlotListener implements CustomListener {
    @EventHandler(ignoreCancelled = true)
    private void onBeaconClick(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.BEACON)
            return;

        if (event.getRawSlot() == 0) {
            if (CustomItem.isCustomItem(event.getCursor())) {
                event.setCancelled(true);
            }
        } else if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            if (CustomItem.isCustomItem(event.getCurrentItem())) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onBeaconDrag(InventoryDragEvent event) {
        if (event.getInventory().getType() != InventoryType.BEACON)
            return;

        if (event.getRawSlots().contains(0)) {
            if (CustomItem.isCustomItem(event.getCursor()) || CustomItem.isCustomItem(event.getOldCursor())) {
                event.setCancelled(true);
            }
        }
    }
}
