/*
 * An item action that places a vanilla material or a custom block at the block its BlockTarget
 * picks from the event, but only into air or liquid. Each public constructor leaves the other
 * field null, and run places the custom block whenever one is set.
 */
package ia.core;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Sets a block (a material or a custom block) at its target; it may use up one item.
 */
public class SetBlockAction extends ItemAction {
    final Material material;
    final CustomBlock customBlock;
    final BlockTarget target;
    final boolean decrementAmount;

    public SetBlockAction(Material material, BlockTarget target, boolean decrementAmount) {
        this(material, null, target, decrementAmount);
    }

    public SetBlockAction(CustomBlock customBlock, BlockTarget target, boolean decrementAmount) {
        this(null, customBlock, target, decrementAmount);
    }

    private SetBlockAction(Material material, CustomBlock customBlock, BlockTarget target, boolean decrementAmount) {
        this.material = material;
        this.customBlock = customBlock;
        this.target = target;
        this.decrementAmount = decrementAmount;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Block block = target.of(event);
        // Because && binds tighter, this reads "null, or neither empty nor liquid". An occupied
        // block stops the action, so nothing is placed and no item is consumed.
        if (block == null || !block.isEmpty() && !block.isLiquid()) {
            return;
        }
        if (customBlock != null) {
            customBlock.place(block);
        } else {
            block.setType(material);
        }
        // One item is consumed only after a placement has happened.
        if (decrementAmount) {
            ItemFactory.consume(item);
        }
    }
}
