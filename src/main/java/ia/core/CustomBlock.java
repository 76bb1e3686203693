package ia.core;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/**
 * A custom item that is placed as a block ("block.type" and "block.state" in its config): one state of
 * its type's vanilla block, its own among the loaded blocks, with its id kept in the region store.
 */
public class CustomBlock extends CustomItem {
    public final BlockType blockType;
    /**
     * The state the block is shown with; null when the config names no valid type and state.
     */
    final BlockData state;

    public CustomBlock(ConfigFile config, String namespace, String id) {
        super(config, namespace, id);
        BlockType type = null;
        for (BlockType t : BlockType.values()) {
            if (t.name().equalsIgnoreCase(properties.getString("block.type"))) {
                type = t;
            }
        }
        blockType = type;
        state = type == null ? null : type.stateOf(properties.getInt("block.state"));
    }

    /**
     * True for the vanilla blocks custom blocks are shown with.
     */
    public static boolean isBaseMaterial(Material material) {
        for (BlockType type : BlockType.values()) {
            if (type.material == material) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts this block there: its id in the store, then its state (neighbours updated).
     */
    public void place(Block block) {
        CoreServices.get().getBlockIdentifier(block).setId(block, getNamespacedID());
        updateState(block, true);
    }

    /**
     * Takes this block away: its id out of the store and the block to air.
     */
    public void remove(Block block) {
        CoreServices.get().getBlockIdentifier(block).removeBlock(block);
        block.setType(Material.AIR);
    }

    /**
     * Sets the block's state back to this block's; the location is locked meanwhile, so that the
     * listeners leave alone the updates this change starts.
     */
    public void updateState(Block block, boolean applyPhysics) {
        Location location = block.getLocation();
        CoreServices.locked.add(location);
        try {
            block.setBlockData(state, applyPhysics);
        } finally {
            CoreServices.locked.remove(location);
        }
    }

    /**
     * Whether this block's actions may run for a player holding that item in the main hand: an empty
     * hand or this block's own item.
     */
    public boolean isAllowedItem(ItemStack hand) {
        return hand == null || hand.getType().isAir() || getNamespacedID().equals(CustomItem.getNamespacedID(hand));
    }
}
