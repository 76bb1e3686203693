/*
 * Keeps vanilla tripwires from working and protects custom blocks stored on tripwires. Stepping on
 * tripwires, their physics, liquid flowing into them and placing them are cancelled. After
 * physics, a custom tripwire gets its CustomBlock state applied again. A plain unattached one is
 * kept as a tripwire and shown to nearby players as placeholder data, and any other plain one is
 * turned to air with a warning. Bucket emptying into a custom block and drops from custom
 * tripwires are cancelled too. On Paper, a second listener handles destroyed custom tripwires.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import ia.nms.compat.ServerCompatibility;
import ia.nms.world.BlockAccess;

import java.util.List;
import java.util.WeakHashMap;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

public final class TripwireListener implements CustomListener {
    /**
     * Last warning time in ms per player; WeakHashMap drops a player's entry once nothing else
     * references that Player object.
     */
    WeakHashMap<Player, Long> warnTimes = new WeakHashMap<>();

    @Override
    public void register(Plugin plugin) {
        EventBus.register(this, plugin);
        // A failed Paper registration is only logged as a warning; the handlers above stay
        // registered.
        if (ServerCompatibility.isPaper) {
            try {
                EventBus.register(new PaperTripwireListener(), plugin);
            } catch (Throwable t) {
                Messenger.warn("Failed to register Paper event listener for tripwires.", t);
            }
        }
    }

    // Cancels physical interactions (stepping) with tripwires
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPhysicalInteract(final PlayerInteractEvent e) {
        if (e.getAction() != Action.PHYSICAL) {
            return;
        }

        // Cancelling the PHYSICAL action keeps a tripwire from being triggered by whatever stepped
        // on it.
        if (e.getClickedBlock().getType() != Material.TRIPWIRE) {
            return;
        }

        // Cancel regardless if it's custom or not
        e.setCancelled(true);
    }

    /**
     * Has no ignoreCancelled, so it also acts on physics events that were already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    private void onTripwirePhysics(final BlockPhysicsEvent e) {
        final Block block = e.getBlock();
        final boolean isTripwire = block.getType() == Material.TRIPWIRE;

        if (isTripwire) {
            // The source type is read first because it decides the branches below.
            final Material sourceType = e.getSourceBlock().getType();

            // Every tripwire physics event is cancelled, custom or not.
            e.setCancelled(true);

            final BlockIdentifier identifier = CoreServices.get().getBlockIdentifier(block);

            if (identifier.isCustomBlock(block)) {
                final CustomBlock customBlock = CoreServices.get().getCustomBlock(identifier.getId(block));

                if (customBlock == null) {
                    return;
                }

                // old is TRIPWIRE here. The delayed task compares against it and the stored id, so
                // a block replaced within the 5 ticks is left alone.
                final Material old = block.getType();

                if (sourceType == Material.NOTE_BLOCK) {
                    // Update later, only if the same custom block is still there
                    Scheduler.runLater(() -> {
                        if (block.getType() != old || !customBlock.getNamespacedID().equals(identifier.getId(block))) {
                            return;
                        }

                        customBlock.updateState(block, false);
                    }, 5);
                } else {
                    // Physics from any other source updates the state at once.
                    customBlock.updateState(block, false);
                }
            } else {
                // A plain tripwire that is not attached and not updated by a hook is set to
                // tripwire again through BlockAccess. Two ticks later, players within 32 are sent
                // the placeholder data for it, which changes only what their clients show.
                if (!((Tripwire) block.getBlockData()).isAttached() && sourceType != Material.TRIPWIRE_HOOK) {
                    BlockAccess.get().setType(block, Material.TRIPWIRE);

                    Scheduler.runLater(() -> {
                        for (Player player : (List<Player>) BlockUtils.getNearbyPlayers(block.getLocation(), 32)) {
                            player.sendBlockChange(block.getLocation(), BlockDataCache.placeholder);
                        }
                    }, 2);
                } else {
                    // Any other plain tripwire, attached or updated by a tripwire hook, is
                    // removed.
                    BlockAccess.get().setType(block, Material.AIR);

                    // Warn nearby players, at most once per second each
                    Scheduler.runLater(() -> {
                        for (Player player : (List<Player>) BlockUtils.getNearbyPlayers(block.getLocation(), 10)) {
                            // A player gets the message only if more than 1000 ms have passed
                            // since the last one.
                            if (!warnTimes.containsKey(player) || (warnTimes.containsKey(player) && System.currentTimeMillis() - warnTimes.get(player) > 1000)) {
                                Messenger.send(player, Main.messages.get("tripwires-disabled"));
                                warnTimes.put(player, System.currentTimeMillis());
                            }
                        }
                    }, 2);
                }
            }
        }
    }

    // Cancels placing vanilla tripwires and restores the placeholder state
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onTripwirePlace(final BlockPlaceEvent e) {
        if (EventBus.shouldIgnore(e)) {
            return;
        }

        final Block block = e.getBlock();

        if (block.getType() == Material.TRIPWIRE) {
            e.setCancelled(true);
            // Outside creative the item is used up even though the placement is cancelled; the
            // placeholder is written 2 ticks later.
            if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
                ItemFactory.consume(e.getItemInHand());
            }

            // Two ticks after the cancelled placement, the block is written as placeholder data
            // without physics and refreshed through BlockHelper.
            Scheduler.runLater(() -> {
                block.setBlockData(BlockDataCache.placeholder, false);
                BlockHelper.refresh(block);
            }, 2);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBucketEmpty(PlayerBucketEmptyEvent e) {
        final Block block = e.getBlock();

        // Liquid cannot be emptied into a block that holds a stored custom block.
        if (CoreServices.get().getBlockIdentifier(block).isCustomBlock(block)) {
            e.setCancelled(true);
        }

    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onLiquidFlow(BlockFromToEvent e) {
        // Any liquid flow onto a tripwire is stopped, custom or not.
        if (e.getToBlock().getType() == Material.TRIPWIRE) {
            e.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockDrop(BlockDropItemEvent e) {
        // Only a broken custom tripwire with drops is handled: its drop list is emptied and the
        // event cancelled, so nothing drops.
        if (e.getItems().size() > 0 && e.getBlockState().getType() == Material.TRIPWIRE) {
            final Block block = e.getBlock();
            if (CoreServices.get().getBlockIdentifier(block).isCustomBlock(block)) {
                e.getItems().clear();
                e.setCancelled(true);
            }
        }
    }
}
