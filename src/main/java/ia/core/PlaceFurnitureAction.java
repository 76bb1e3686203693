/*
 * When the event yields a relative block, places the furniture there if that block is empty, and
 * takes one item from the stack when decrementAmount is set.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Places a furniture against the clicked face, facing the player; it may use up one item.
 */
public class PlaceFurnitureAction extends ItemAction {
    final FurnitureItem furniture;
    final boolean decrementAmount;

    public PlaceFurnitureAction(FurnitureItem furniture, boolean decrementAmount) {
        this.furniture = furniture;
        this.decrementAmount = decrementAmount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Block block = BlockTarget.RELATIVE.of(event);
        if (block == null || !block.isEmpty()) {
            return;
        }
        // Adds half a block on x and z so the furniture stands at the block's centre.
        Location location = block.getLocation().add(0.5, 0, 0.5);
        // Adding 180 to the player's yaw turns the furniture to face back toward the player.
        location.setYaw(player.getLocation().getYaw() + 180);
        furniture.place(location);
        if (decrementAmount) {
            ItemFactory.consume(item);
        }
    }
}
