/*
 * Keeps custom crops in step with the world. Placing a crop item plants it and records its
 * namespaced id in the block's BlockIdentifier. The handlers for mining, water, trampling, pistons
 * and, on Paper, block destruction each check CustomCrop.isCrop, then read the stored id, drop
 * loot or the crop item, and remove that id, so crops without an id stay vanilla. Fully grown
 * crops drop their loot and unripe ones give back copies of the crop item. Ripe tracked sweet
 * berry bushes are picked by resetting their age, and blocks carrying any id deal no contact
 * damage.
 */
package ia.core;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

import ia.nms.compat.ServerCompatibility;

public class CropListener implements CustomListener {

    final Plugin plugin;
    final CoreServices itemRegistry;

    /**
     * Registration happens here, so constructing the listener is enough to activate it. On Paper
     * the destroy listener is registered too; catching Throwable means a failure there, such as
     * the Paper event class not loading, is only logged instead of aborting construction.
     */
    public CropListener(Plugin plugin, CoreServices itemRegistry) {
        this.plugin = plugin;
        this.itemRegistry = itemRegistry;
        EventBus.register(this, plugin);

        if (ServerCompatibility.isPaper) {
            try {
                EventBus.register(new BlockDestroyListener(), plugin);
            } catch (Throwable e) {
                Messenger.error("Failed to register Paper event listener for crops.", e);
            }
        }
    }

    /**
     * HIGHEST with ignoreCancelled plants the crop only after lower-priority handlers have had
     * their chance to cancel the placement.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockPlace(BlockPlaceEvent event) {
        if (EventBus.shouldIgnore(event)) return;
        // Only crop items are planted; other custom items placed as blocks are left alone.
        if (!CustomItem.isCustomItem(event.getItemInHand())) return;
        // The pattern match also rejects a null lookup result and binds the crop for the next
        // lines.
        if (!(itemRegistry.getCustomItem(event.getItemInHand()) instanceof CustomCrop crop)) return;
        crop.place(event.getBlockPlaced());
        // This stored namespaced id is what the other handlers read back through getId to find the
        // crop again.
        itemRegistry.getBlockIdentifier(event.getBlockPlaced()).setId(event.getBlockPlaced(), crop.getNamespacedID());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockBreak(BlockBreakEvent event) {
        if (EventBus.shouldIgnore(event)) {
            return;
        }

        Block blockThatWasBroke = event.getBlock();

        // The broken block may be the crop itself or the block under a crop.
        // Must return if broke is crop so next code does not fire.
        if (breakCrop(blockThatWasBroke, event)) return;

        // Reached only when the broken block is not a tracked crop; a crop standing on the broken
        // block loses its support, so it is handled in the same event.
        breakCrop(blockThatWasBroke.getRelative(BlockFace.UP), event);
    }

    /**
     * Returns true only for a crop block with a stored id. The crop's vanilla drops are then turned off and
     * the id is removed, even when it no longer names a known crop.
     */
    private boolean breakCrop(Block crop, BlockBreakEvent event) {
        if (CustomCrop.isCrop(crop)) {
            BlockIdentifier blockStore = itemRegistry.getBlockIdentifier(crop);
            String cropId = blockStore.getId(crop);
            if (cropId == null) {
                return false;
            }

            // When the crop is the block above, the event's block is the support, which keeps its
            // normal drops.
            if (crop.equals(event.getBlock())) event.setDropItems(false);

            CustomCrop customCrop = (CustomCrop) itemRegistry.get(CustomCrop.class, cropId);
            if (customCrop != null) {
                // Creative players get no drops, yet the stored id is still removed below.
                if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
                    if (CropUtils.isFullyGrown(crop)) {
                        customCrop.harvest(event.getPlayer().getItemInHand(), crop.getLocation());
                    } else {
                        ItemStack itemStack = customCrop.clone();
                        BlockFaces.dropNaturally(crop.getLocation(), itemStack.clone());
                    }
                }
            } else {
                // An id with no registered crop is logged with the player's name and position,
                // then removed like a known one.
                Messenger.warn(event.getPlayer().getName() + " mined unknown crop " + cropId + " " + BlockFaces.describeLocation(crop.getLocation()));
            }
            blockStore.removeCrop(crop);
            return true;
        }

        return false;
    }

    @EventHandler(ignoreCancelled = true)
    private void onWaterFlow(BlockFromToEvent event) {
        // Only flowing water is handled; other flowing blocks pass through.
        if (event.getBlock().getType() != Material.WATER) return;
        Location pos = event.getToBlock().getLocation();
        Block block = event.getToBlock();
        if (CustomCrop.isCrop(block)) {
            BlockIdentifier blockStore = itemRegistry.getBlockIdentifier(block);
            String cropId = blockStore.getId(block);
            if (cropId == null) return;
            // Cancelling stops the vanilla flow into the crop; the block is turned into water by
            // hand below.
            event.setCancelled(true);

            CustomCrop customCrop = (CustomCrop) itemRegistry.get(CustomCrop.class, cropId);
            if (customCrop != null) {
                if (CropUtils.isFullyGrown(block))
                    customCrop.dropLoot(block.getLocation());
                else {
                    ItemStack itemStack = customCrop.clone();
                    // Unripe crops washed away drop a random count from randomBetween with bounds
                    // 0 and 3, unlike the other handlers, which drop one copy.
                    itemStack.setAmount(ListenerRegistry.randomBetween(0, 3));
                    BlockFaces.dropNaturally(pos, itemStack);
                }
            } else {
                Messenger.warn("Someone mined unknown crop " + cropId + " " + BlockFaces.describeLocation(block.getLocation()));
            }

            // set water lvl lower if flowing to crop block with water
            event.getToBlock().setType(Material.WATER);
            // The cast holds because the block was just set to WATER, whose block data is
            // Levelled.
            Levelled waterData = (Levelled) event.getToBlock().getBlockData();
            waterData.setLevel(1);
            event.getToBlock().setBlockData(waterData);

            // The id is removed last, after the block has already become water.
            blockStore.removeCrop(block);
        }
    }

    /**
     * Not marked ignoreCancelled; a DENY on the interacted block is checked by hand instead and
     * stops both branches.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    private void onFarmlandInteract(PlayerInteractEvent event) {
        if (event.useInteractedBlock() == Event.Result.DENY) return;
        Block block = event.getClickedBlock();
        // A PHYSICAL action on farmland is a trample, and the crop on top of it is what gets
        // handled.
        if (event.getAction() == Action.PHYSICAL && block != null && block.getType() == Material.FARMLAND) {
            Block onFarmland = block.getRelative(BlockFace.UP);
            if (CustomCrop.isCrop(onFarmland)) {
                BlockIdentifier blockStore = itemRegistry.getBlockIdentifier(onFarmland);
                String cropId = blockStore.getId(onFarmland);
                if (cropId == null) return;
                // Cancelling stops the vanilla trample, which is reproduced by hand: drops, id
                // cleared, farmland set to dirt.
                event.setCancelled(true);

                CustomCrop customCrop = (CustomCrop) itemRegistry.getCustomItem(cropId);
                if (customCrop != null) {
                    if (!CropUtils.isFullyGrown(onFarmland)) {
                        ItemStack itemStack = customCrop.clone();
                        // Unripe crops drop exactly one item, whatever amount the cloned crop
                        // stack holds.
                        itemStack.setAmount(1);
                        BlockFaces.dropNaturally(onFarmland.getLocation(), itemStack);
                    } else
                        customCrop.dropLoot(onFarmland.getLocation());
                } else {
                    Messenger.warn("Someone mined unknown crop '" + cropId + "' " + BlockFaces.describeLocation(onFarmland.getLocation()));
                }

                blockStore.clear(onFarmland,true,true);
                // Only reached for a tracked crop; farmland under an untracked plant keeps the
                // vanilla trample because the event stays uncancelled.
                block.setType(Material.DIRT);
            }
            return;
        }

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (block == null) return;
            if (block.getType() == Material.SWEET_BERRY_BUSH) {
              // Any unripe bush, tracked or not, can only be right-clicked with bone meal; every
              // other click on it is cancelled.
              if (!CropUtils.isFullyGrown(block)) {
                  if (event.getItem() != null && event.getItem().getType() == Material.BONE_MEAL) {
                      return;
                  } else {
                      event.setCancelled(true);
                      return;
                  }
              }

              BlockIdentifier blockStore = itemRegistry.getBlockIdentifier(block);
              String cropId = blockStore.getId(block);
              // Ripe bushes without a stored id keep vanilla picking.
              if (cropId == null) return;
              event.setCancelled(true);

              // Picking a tracked ripe bush resets it to age 1 and drops the custom crop's loot in
              // place of the vanilla berries.
              CropUtils.setAge(block, 1);
              CustomCrop customCrop = (CustomCrop) itemRegistry.getCustomItem(cropId);
              if (customCrop != null) {
                customCrop.dropLoot(block.getLocation());
              } else {
                Messenger.warn(event.getPlayer().getName() + " mined unknown crop " + cropId + " " + BlockFaces.describeLocation(block.getLocation()));
              }
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onBlockContactDamage(EntityDamageByBlockEvent event) {
        if (event.getCause() != EntityDamageEvent.DamageCause.CONTACT) return;
        if (event.getDamager() == null) return;
        // Any block with a stored id, crop or not, deals no contact damage; besides cancelling,
        // the damage is also set to zero.
        if (itemRegistry.getBlockIdentifier(event.getDamager()).getId(event.getDamager()) != null) {
            event.setCancelled(true);
            event.setDamage(0);
        }
    }

    /**
     * MONITOR with ignoreCancelled acts only on pushes that go ahead; the push itself is not
     * cancelled, and each tracked crop in the moved list drops its items and loses its id.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPistonExtend(BlockPistonExtendEvent event) {
        for (Block block : event.getBlocks()) {
            if (CustomCrop.isCrop(block)) {
                BlockIdentifier blockStore = itemRegistry.getBlockIdentifier(block);
                String cropId = blockStore.getId(block);
                if (cropId == null) continue;

                CustomCrop customCrop = (CustomCrop) itemRegistry.getCustomItem(cropId);
                if (customCrop != null) {
                    if (!CropUtils.isFullyGrown(block)) {
                        ItemStack itemStack = customCrop.clone();
                        itemStack.setAmount(1);
                        BlockFaces.dropNaturally(block.getLocation(), itemStack);
                    } else
                        customCrop.dropLoot(block.getLocation());
                } else {
                    Messenger.warn("A piston has broken an unknown crop '" + cropId + "' " + BlockFaces.describeLocation(block.getLocation()));
                }

                blockStore.clear(block, true,true);
            }
        }
    }
}
