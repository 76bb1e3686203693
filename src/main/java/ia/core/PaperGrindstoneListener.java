/*
 * Passes Paper's grindstone preparation event to GrindstoneManager with a callback that sets the
 * event's result item.
 */
package ia.core;

import com.destroystokyo.paper.event.inventory.PrepareGrindstoneEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PaperGrindstoneListener implements Listener {
    @EventHandler
    private void onPrepareGrindstone(PrepareGrindstoneEvent e) {
        GrindstoneManager.handleResult(e, r -> e.setResult(r));
    }
}
