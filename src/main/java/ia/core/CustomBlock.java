package ia.core;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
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
    /**
     * How hard it is to mine (block.hardness; the base block's when not set).
     */
    public final float hardness;
    /**
     * The tool type it needs (block.tool: pickaxe, axe or shovel); null when any item does.
     */
    final String tool;

    public CustomBlock(ConfigFile config, String namespace, String id) {
        super(config, namespace, id);
        BlockType type = null;
        // The loop has no break, so if several names match ignoring case, the last one wins. An
        // unset or unknown block.type leaves type null.
        for (BlockType t : BlockType.values()) {
            if (t.name().equalsIgnoreCase(properties.getString("block.type"))) {
                type = t;
            }
        }
        blockType = type;
        // With no type the state stays null, whatever block.state says.
        state = type == null ? null : type.stateOf(properties.getInt("block.state"));
        // With neither a type nor block.hardness the hardness is 0.
        hardness = (float) properties.getDouble("block.hardness", type == null ? 0 : type.material.getHardness());
        tool = properties.getString("block.tool");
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
        // The id goes into the store before the state is set.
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
        // The lock is lifted in finally, so a setBlockData that throws never leaves the location
        // locked.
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
        // A plain item that is not air, or a stack of another custom item, is refused.
        return hand == null || hand.getType().isAir() || getNamespacedID().equals(CustomItem.getNamespacedID(hand));
    }

    /**
     * Whether the item (maybe null) is the tool this block needs; any item is when it needs none.
     */
    public boolean isCorrectTool(ItemStack item) {
        // The material name is matched by suffix: "pickaxe" accepts IRON_PICKAXE, DIAMOND_PICKAXE
        // and any other *_PICKAXE. Locale.ENGLISH keeps the upper-casing the same whatever the
        // server locale is.
        return tool == null || item != null && item.getType().name().endsWith("_" + tool.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Whether vanilla blocks of that material are mined with a pickaxe (an axe, a shovel).
     */
    public static boolean requiresPickaxe(Material material) {
        return Tag.MINEABLE_PICKAXE.isTagged(material);
    }

    public static boolean requiresAxe(Material material) {
        return Tag.MINEABLE_AXE.isTagged(material);
    }

    public static boolean requiresShovel(Material material) {
        return Tag.MINEABLE_SHOVEL.isTagged(material);
    }

    /**
     * Sets this block's state there again and shows it to the players around, whose client may have
     * broken the block by itself.
     */
    public void restore(Block block, boolean applyPhysics) {
        updateState(block, applyPhysics);
        // The refresh comes after the state is set again, so players are shown the restored state.
        BlockHelper.refresh(block);
    }

    /**
     * Drops what the broken block gives there: its loot (block.drops, as crop.loot) when set, else its item.
     */
    public void dropItems(Location location) {
        if (properties.contains("block.drops")) {
            dropLoot("block.drops", location);
        } else {
            BlockFaces.dropNaturally(location, getItemStack());
        }
    }
}
