package ia.nms.redstone;

import ia.core.Scheduler;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Observer;

/**
 * Fires observer pulses by hand.
 */
public class ObserverAccess {
    private static final ObserverAccess instance = new ObserverAccess();

    public static ObserverAccess get() {
        return instance;
    }

    /**
     * Sets the observer's output, its neighbours not updated.
     */
    public void setPowered(Block block, boolean powered) {
        Observer data = (Observer) block.getBlockData();
        data.setPowered(powered);
        // With false, no neighbour update happens; the neighbours learn of the change only through
        // updateObserver.
        block.setBlockData(data, false);
    }

    /**
     * Updates the neighbours with the observer's output; a powered observer turns off 2 ticks later,
     * as a vanilla pulse does.
     */
    public void updateObserver(Block block) {
        // Writing the unchanged data back with physics on is what makes the neighbours react to
        // the current output.
        block.setBlockData(block.getBlockData(), true);
        if (((Observer) block.getBlockData()).isPowered()) {
            Scheduler.runLater(() -> {
                // The block may be broken or replaced within the 2 ticks, so the unpowering is
                // skipped unless it is still an observer. The second updateObserver call sees it
                // unpowered and schedules nothing more.
                if (block.getType() == Material.OBSERVER) {
                    setPowered(block, false);
                    updateObserver(block);
                }
            }, 2);
        }
    }
}
