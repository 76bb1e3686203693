package ia.core;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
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
        if (!(event instanceof PlayerInteractEvent e) || e.getClickedBlock() == null) {
            return;
        }
        Block block = e.getClickedBlock().getRelative(e.getBlockFace());
        if (!block.isEmpty()) {
            return;
        }
        Location location = block.getLocation().add(0.5, 0, 0.5);
        location.setYaw(player.getLocation().getYaw() + 180);
        furniture.place(location);
        if (decrementAmount) {
            ItemFactory.consume(item);
        }
    }
}
