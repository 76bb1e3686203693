/*
 * Handles Paper's block destroy event for custom crops. When the destroyed block is a crop whose
 * stored id names a known crop, the event is cancelled. A fully grown crop then drops its loot and
 * an unripe one drops a copy of its item, and finally the stored id is cleared.
 */
package ia.core;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class BlockDestroyListener implements Listener {
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    private void onBlockDestroy(BlockDestroyEvent event) {
        Block block = event.getBlock();
        if (CustomCrop.isCrop(block)) {
            BlockIdentifier blockStore = CoreServices.get().getBlockIdentifier(block);
            String cropId = blockStore.getId(block);
            // Untracked or unknown crops return with the event still uncancelled, so vanilla
            // handling goes on.
            if (cropId == null) return;
            CustomCrop crop = (CustomCrop) CoreServices.get().get(CustomCrop.class, cropId);
            if (crop == null) return;

            event.setCancelled(true);
            if (CropUtils.isFullyGrown(block)) {
                crop.dropLoot(block.getLocation());
            } else {
                ItemStack itemStack = crop.clone();
                BlockFaces.dropNaturally(block.getLocation(), itemStack.clone());
            }
            blockStore.clear(block, true, true);
        }
    }
}
