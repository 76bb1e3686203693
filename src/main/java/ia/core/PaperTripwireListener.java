/*
 * On Paper servers, stops the game from destroying a tripwire whose stored id belongs to a
 * registered CustomBlock, and removes it through that CustomBlock one tick later instead. Plain
 * tripwires, and ids with no registered block, are left to the game.
 */
package ia.core;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PaperTripwireListener implements Listener {
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    private void onBlockDestroy(BlockDestroyEvent e) {
        final Block block = e.getBlock();

        if (block.getType() != Material.TRIPWIRE) {
            return;
        }
        
        String customID = CoreServices.get().getBlockIdentifier(block).getId(block);
        
        if (customID == null) {
            return;
        }
        
        CustomBlock customBlock = CoreServices.get().getCustomBlock(customID);
        if (customBlock == null) {
            return;
        }
        
        e.setCancelled(true);
        
        Scheduler.runLater(() -> customBlock.remove(block), 1);
    }
}
