package ia.core;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * The chorus plants ChorusListener removed quietly in this tick (CoreServices.chorusTracker): no chorus
 * fruit may come from them.
 */
public class ChorusTracker {
    private final Set<Location> removed = new HashSet<>();

    public void onBreak(Location location) {
        removed.add(location);
        // Dropped one tick later, so a location counts only during the tick it was removed in.
        Scheduler.runLater(() -> removed.remove(location), 1);
    }

    public boolean isTracked(Block block) {
        // Matched by location equality, so onBreak must receive the block's own location.
        return removed.contains(block.getLocation());
    }
}
