package ia.core;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * A custom item that is placed as a block.
 */
public abstract class CustomBlock extends CustomItem {
    public CustomBlock(ConfigFile config, String namespace, String id) {
        super(config, namespace, id);
    }

    /**
     * Whether using the placed block with that item in hand runs the block's actions.
     */
    public abstract boolean isAllowedItem(ItemStack hand);

    public abstract void place(Block block);
}
