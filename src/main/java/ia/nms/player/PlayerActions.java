package ia.nms.player;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerActions {
    public static void swingArm(Player player, EquipmentSlot hand) {
        if (hand == EquipmentSlot.OFF_HAND) {
            player.swingOffHand();
        } else {
            player.swingMainHand();
        }
    }

    /**
     * The vanilla use of the item on the clicked block face: a block item is placed against it (into
     * air or liquid), with a BlockPlaceEvent, one item used outside creative; other items do nothing.
     */
    public static void applyItemUse(Player player, ItemStack item, EquipmentSlot hand, Block clicked, BlockFace face) {
        Block target = clicked.getRelative(face);
        // Stops for items that are not blocks, and for targets that are neither empty nor liquid.
        if (!item.getType().isBlock() || !target.isEmpty() && !target.isLiquid()) {
            return;
        }
        // Saved before the change so a cancelled place can put the old block back.
        BlockState replaced = target.getState();
        // No physics yet, so neighbours are not updated before the event decides.
        target.setType(item.getType(), false);
        BlockPlaceEvent event = new BlockPlaceEvent(target, replaced, clicked, item, player, true, hand);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            // Forced, without physics: the old block returns whatever now stands there.
            replaced.update(true, false);
            return;
        }
        // The same data again, now with physics, so neighbours update only once the place stands.
        target.setBlockData(target.getBlockData(), true);
        if (player.getGameMode() != GameMode.CREATIVE) {
            // Outside creative one item is used; a stack of 1 goes to 0.
            item.setAmount(item.getAmount() - 1);
        }
    }
}
