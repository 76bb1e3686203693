/*
 * Breaks the blocks around a broken block as an item action. It finds the main axis of the
 * player's look, then walks depth+1 layers from the broken block along that axis, each a square of
 * blocks across the axis. Blocks that are air or unbreakable (negative hardness), the centre block
 * itself, and ores when keepOres is set are skipped. The rest are either broken with drops or
 * replaced by air.
 */
package ia.core;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Breaks the blocks around a broken block: a size by size square across the player's look, depth more layers into it.
 */
public class MultipleBreakAction extends ItemAction {
    final int size;
    final int depth;
    final boolean keepOres;
    final boolean dropAllBlocks;
    final boolean needSilkTouch;

    public MultipleBreakAction(int size, int depth, boolean keepOres, boolean dropAllBlocks, boolean needSilkTouch) {
        this.size = size;
        this.depth = depth;
        this.keepOres = keepOres;
        this.dropAllBlocks = dropAllBlocks;
        this.needSilkTouch = needSilkTouch;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        Block center = getBlock(event);
        if (center == null) {
            return;
        }
        // The axis the player looks along: layers go along it, the square lies across it.
        Vector look = player.getLocation().getDirection();
        double ax = Math.abs(look.getX()), ay = Math.abs(look.getY()), az = Math.abs(look.getZ());
        // Picks the largest absolute component, with Y winning ties and X winning over Z; e.g.
        // look (0.3, -0.8, 0.5) gives axis 1 (Y).
        int axis = ay >= ax && ay >= az ? 1 : ax >= az ? 0 : 2;
        // Layers go the way the player looks: looking down gives sign -1, so layer d is d blocks
        // below the centre.
        int sign = (axis == 0 ? look.getX() : axis == 1 ? look.getY() : look.getZ()) < 0 ? -1 : 1;
        // Drops only when dropAllBlocks is set and, if silk touch is required, the tool has it;
        // otherwise blocks vanish with no drops.
        boolean drop = dropAllBlocks && (!needSilkTouch || item.containsEnchantment(Enchantment.SILK_TOUCH));
        // An odd size is centred: size 3 gives half 1 and offsets -1..1; an even size 4 gives half
        // 2 and a 5-wide square.
        int half = size / 2;
        for (int d = 0; d <= depth; d++) {
            for (int a = -half; a <= half; a++) {
                for (int b = -half; b <= half; b++) {
                    // Puts d on the look axis and a, b on the other two axes, kept in x, y, z
                    // order.
                    int[] offset = axis == 0 ? new int[] {d * sign, a, b} : axis == 1 ? new int[] {a, d * sign, b} : new int[] {a, b, d * sign};
                    Block block = center.getRelative(offset[0], offset[1], offset[2]);
                    Material type = block.getType();
                    // Ores are matched by a material name ending in _ORE, so DEEPSLATE_IRON_ORE is
                    // kept too.
                    if (block.equals(center) || type.isAir() || type.getHardness() < 0 || (keepOres && type.name().endsWith("_ORE"))) {
                        continue;
                    }
                    if (drop) {
                        block.breakNaturally(item);
                    } else {
                        block.setType(Material.AIR);
                    }
                }
            }
        }
    }
}
