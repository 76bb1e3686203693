/*
 * Hands each grindstone preparation to GrindstoneManager.handleResult, with a callback that puts
 * the chosen result into the event.
 */
package ia.core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;

public class BukkitGrindstoneListener implements Listener {
    @EventHandler
    private void onPrepareGrindstone(PrepareGrindstoneEvent e) {
        GrindstoneManager.handleResult(e, r -> e.setResult(r));
    }
}
