package ia.core;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Replaces the event's block when it is of one kind; this costs the item durability.
 */
public class ReplaceBlockAction extends ItemAction {
    final String from;
    final String to;
    final int decrementDurability;
    final boolean noPhysics;

    public ReplaceBlockAction(String from, String to, int decrementDurability, boolean noPhysics) {
        this.from = from;
        this.to = to;
        this.decrementDurability = decrementDurability;
        this.noPhysics = noPhysics;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Block block = getBlock(event);
        // Durability is spent only when the block was actually replaced.
        if (block != null && replace(block, from, to, noPhysics)) {
            DecrementDurabilityAction.damage(item, decrementDurability);
        }
    }

    /**
     * Turns a block of material "from" into "to", a material or a custom block; false when it is not "from".
     */
    static boolean replace(Block block, String from, String to, boolean noPhysics) {
        if (block.getType() != ConfigFile.parseMaterial(from, null)) {
            return false;
        }
        Material material = ConfigFile.parseMaterial(to, null);
        CustomBlock customBlock = CoreServices.get().getCustomBlock(to);
        // A material name wins over a custom block with the same id.
        if (material != null) {
            // The second argument applies physics, so noPhysics sets the block without updating
            // its neighbours.
            block.setType(material, !noPhysics);
        } else if (customBlock != null) {
            customBlock.place(block);
        }
        // False when "to" names neither a material nor a custom block; the block is then left
        // unchanged.
        return material != null || customBlock != null;
    }
}
