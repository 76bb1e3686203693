package ia.core;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import ia.nms.block.BlockCompat;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Places custom blocks from their items (CoreServices.placement). A right click on a block face with a
 * custom block's item places it there (against note blocks NoteBlockListener does it); a right click on a
 * custom block fires CustomBlockInteractEvent first, which may cancel the click. A custom tripwire or chorus
 * block broken outside survival (not mined) leaves the store, as NoteBlockListener does for note blocks.
 */
public class BlockPlacer implements CustomListener {
    /**
     * Puts the custom block of the item at the target, which must be air or liquid unless replace is set.
     */
    public PlacementResult tryPlace(Player player, ItemStack item, Block target, Block against, boolean replace) {
        // Anything the registry does not map to a CustomBlock, vanilla items included, is refused
        // before the target is looked at.
        if (!(CoreServices.get().getCustomItem(item) instanceof CustomBlock block)) {
            return PlacementResult.NOT_A_BLOCK;
        }
        // Air and liquids are always replaced; any other block only when replace is set.
        if (!replace && !target.isEmpty() && !target.isLiquid()) {
            return PlacementResult.OCCUPIED;
        }
        block.place(target);
        return PlacementResult.PLACED;
    }

    /**
     * HIGH runs after the lower priorities, and clicks they already cancelled never reach this
     * handler.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    private void onRightClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Block clicked = e.getClickedBlock();
        Player player = e.getPlayer();
        CustomBlock clickedBlock = CoreServices.get().getCustomBlock(CoreServices.get().getBlockIdentifier(clicked).getId(clicked));
        // Only the main-hand event fires CustomBlockInteractEvent, so one click fires it once. A
        // listener refusing it cancels the click, and nothing is placed.
        if (clickedBlock != null && e.getHand() == EquipmentSlot.HAND
                && !EventBus.callEvent(new CustomBlockInteractEvent(player, e.getItem(), clickedBlock))) {
            e.setCancelled(true);
            return;
        }
        // A block used by the click (a chest...) takes it unless the player sneaks.
        if (clicked.getType() == Material.NOTE_BLOCK || clicked.getType().isInteractable() && !player.isSneaking()
                || !new ItemInfo(e.getItem()).isCustomBlock()) {
            // && binds before ||, so sneaking matters only for interactable blocks. Note blocks
            // and items that are not custom blocks always stop here and keep their vanilla
            // handling.
            return;
        }
        // Cancelled before trying, so the vanilla use of the item never happens, even when the
        // placement below fails.
        e.setCancelled(true);
        ItemStack item = e.getItem();
        Block target = clicked.getRelative(e.getBlockFace());
        // Checked in order, each only if the last passed: the protection probe, the player's body,
        // support, then the placement itself.
        if (BlockUtils.canBuild(target, player) && !BlockUtils.intersects(player, target) && BlockCompat.isSupported(target)
                && tryPlace(player, item, target, clicked, false) == PlacementResult.PLACED) {
            // Creative players keep the item.
            if (player.getGameMode() != GameMode.CREATIVE) {
                ItemFactory.consume(item);
            }
            BlockUtils.afterPlace(target, player, clicked, item);
        }
    }

    /**
     * MONITOR sees the final outcome, and cancelled breaks are skipped.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBreak(BlockBreakEvent e) {
        Block block = e.getBlock();
        // Only outside survival: per the class doc, survival breaks are mined and handled there.
        if ((block.getType() == Material.TRIPWIRE || block.getType() == Material.CHORUS_PLANT)
                && e.getPlayer().getGameMode() != GameMode.SURVIVAL && !EventBus.shouldIgnore(e)) {
            CoreServices.get().getBlockIdentifier(block).removeBlock(block);
        }
    }
}
