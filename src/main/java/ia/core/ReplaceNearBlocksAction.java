/*
 * An item action that walks a box of blocks centred on the event's location and passes each one to
 * ReplaceBlockAction.replace, which checks the material and does the swap. The item is damaged
 * once for every block actually replaced.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Replaces the blocks of one kind within a box around where the event happens; each costs the item durability.
 */
public class ReplaceNearBlocksAction extends ItemAction {
    final String from;
    final String to;
    final int radiusX;
    final int radiusY;
    final int radiusZ;
    final int decrementDurability;
    final boolean noPhysics;

    public ReplaceNearBlocksAction(String from, String to, int radiusX, int radiusY, int radiusZ, int decrementDurability, boolean noPhysics) {
        this.from = from;
        this.to = to;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.radiusZ = radiusZ;
        this.decrementDurability = decrementDurability;
        this.noPhysics = noPhysics;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Block center = getLocation(player, event).getBlock();
        // Each axis runs from -radius to +radius inclusive, so radii 1, 0, 1 give a 3 by 1 by 3
        // layer of 9 blocks, and a negative radius leaves its loop empty so nothing is checked.
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int y = -radiusY; y <= radiusY; y++) {
                for (int z = -radiusZ; z <= radiusZ; z++) {
                    if (ReplaceBlockAction.replace(center.getRelative(x, y, z), from, to, noPhysics)) {
                        // Damage is charged per replacement: 9 replaced blocks with
                        // decrementDurability 2 cost 18 durability.
                        DecrementDurabilityAction.damage(item, decrementDurability);
                    }
                }
            }
        }
    }
}
