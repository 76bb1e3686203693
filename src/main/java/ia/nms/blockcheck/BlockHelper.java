/*
 * Gives static access to block checks through one lazily created BlockHelper, whose BlockRules
 * object does most of the work. The first static call builds the instance. Its constructor locates
 * the BlockRules and then, depending on the server version, either lets that object initialise
 * itself with this helper or fills valuesByKind from static fields named after each BlockKind.
 * Most predicates then delegate straight to the BlockRules, while isTagged, isTallGrass and
 * isPlainBlock look only at the block's Material.
 */
package ia.nms.blockcheck;

import ia.nms.reflect.FieldAccess;
import ia.nms.compat.ServerCompatibility;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;

public final class BlockHelper {
    /**
     * Set once in the constructor and read by every delegating method through getInstance(); it
     * stays null if findInstance returns null.
     */
    private final BlockRules blockRules;

    private static BlockHelper instance;

    /**
     * Maps each BlockKind to the value of the static field of the same name; it is filled only on
     * the pre-1.17_R1 path, and a kind whose field is missing or unreadable gets no entry.
     */
    public HashMap valuesByKind = new HashMap();

    BlockHelper() {
        blockRules = (BlockRules) FieldAccess.findInstance(BlockRules.class, this);

        // Without rules the constructor stops here, so valuesByKind stays empty.
        if (blockRules == null)
            return;

        // On 1.17_R1 and later the rules object gets this helper and does its own setup, and
        // valuesByKind is not filled here.
        if (ServerCompatibility.isAtLeast1_17_R1) {
            blockRules.init(this);
        } else {
            // Getting Fields from the class
            for (BlockKind kind : BlockKind.values()) {
                // Looks up the field by the enum constant's exact name on the rules class, with
                // forced access, so a kind named X reads static field X.
                Field field = FieldUtils.getField(blockRules.getRulesClass(), kind.name(), true);

                if (field == null)
                    continue;

                try {
                    // If the read throws IllegalAccessException, only this kind is dropped and the
                    // loop moves on to the next one.
                    final Object value = FieldUtils.readStaticField(field);
                    valuesByKind.put(kind, value);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public static BlockRules getRules() {
        return getInstance().blockRules;
    }

    /**
     * Builds the helper on the first call from any static method and returns that same object on
     * later calls.
     */
    private static BlockHelper getInstance() {
        if (instance == null) {
            instance = new BlockHelper();
        }

        return instance;
    }

    public static boolean matches(Block b, BlockKind kind) {
        return getInstance().blockRules.matches(b, kind);
    }

    /**
     * Needs no rules instance, so calling it never creates the helper.
     */
    public static boolean isTagged(Block block, Tag tag) {
        return tag.isTagged(block.getType());
    }

    public static boolean isSolidBlock(Block block) {
        return getInstance().blockRules.isSolidBlock(block);
    }

    public static boolean isSolidMaterial(Material material) {
        return getInstance().blockRules.isSolidMaterial(material);
    }

    public static boolean isFlammable(Block block) {
        return getInstance().blockRules.isFlammable(block);
    }

    public static boolean isReplaceable(Block block) {
        return getInstance().blockRules.isReplaceable(block);
    }

    /**
     * Only TALL_GRASS and LARGE_FERN match, and every other material gives false.
     */
    public static boolean isTallGrass(Block block) {
        return block.getType() == Material.TALL_GRASS || block.getType() == Material.LARGE_FERN;
    }

    public static boolean isSoil(Block block) {
        return getInstance().blockRules.isSoil(block);
    }

    /**
     * Gives false for any Material that is not interactable and for the interactable types listed
     * below, and true for every other interactable type. For example, STONE is not interactable
     * and gives false, OAK_STAIRS is interactable but listed and gives false, and CHEST is
     * interactable and unlisted and gives true.
     */
    public static boolean isPlainBlock(Block block) {
        Material type = block.getType();
        if (!type.isInteractable())
            return false;
        switch (type) {
            case ACACIA_STAIRS:
            case ANDESITE_STAIRS:
            case BIRCH_STAIRS:
            case BLACKSTONE_STAIRS:
            case BRICK_STAIRS:
            case COBBLESTONE_STAIRS:
            case CRIMSON_STAIRS:
            case DARK_OAK_STAIRS:
            case DARK_PRISMARINE_STAIRS:
            case DIORITE_STAIRS:
            case END_STONE_BRICK_STAIRS:
            case GRANITE_STAIRS:
            case JUNGLE_STAIRS:
            case MOSSY_COBBLESTONE_STAIRS:
            case MOSSY_STONE_BRICK_STAIRS:
            case NETHER_BRICK_STAIRS:
            case OAK_STAIRS:
            case POLISHED_ANDESITE_STAIRS:
            case POLISHED_BLACKSTONE_BRICK_STAIRS:
            case POLISHED_BLACKSTONE_STAIRS:
            case POLISHED_DIORITE_STAIRS:
            case POLISHED_GRANITE_STAIRS:
            case PRISMARINE_BRICK_STAIRS:
            case PRISMARINE_STAIRS:
            case PURPUR_STAIRS:
            case QUARTZ_STAIRS:
            case RED_NETHER_BRICK_STAIRS:
            case RED_SANDSTONE_STAIRS:
            case SANDSTONE_STAIRS:
            case SMOOTH_QUARTZ_STAIRS:
            case SMOOTH_RED_SANDSTONE_STAIRS:
            case SMOOTH_SANDSTONE_STAIRS:
            case SPRUCE_STAIRS:
            case STONE_BRICK_STAIRS:
            case STONE_STAIRS:
            case WARPED_STAIRS:
            case ACACIA_FENCE:
            case BIRCH_FENCE:
            case CRIMSON_FENCE:
            case DARK_OAK_FENCE:
            case JUNGLE_FENCE:
            case MOVING_PISTON:
            case NETHER_BRICK_FENCE:
            case OAK_FENCE:
            case PUMPKIN:
            case REDSTONE_ORE:
            case REDSTONE_WIRE:
            case SPRUCE_FENCE:
            case WARPED_FENCE:
                return false;
        }
        return true;
    }

    public static boolean isLiquid(Block block) {
        return getInstance().blockRules.isLiquid(block);
    }

    public static int getHeight(Chunk c, int x, int z, HeightMap height) {
        return getInstance().blockRules.getHeight(c, x, z, height);
    }
}
