/*
 * Handles vanilla note blocks and note blocks that hold a stored custom block. For plain note
 * blocks, the handlers keep the block data on the piano instrument. The real instrument comes from
 * the block below and is stored per block in its BlockIdentifier. Right clicks, note plays, and
 * placements or breaks next to the block read or refresh that stored value, and the sound and
 * particle are sent by hand. For custom blocks, physics and note plays are cancelled and the
 * CustomBlock's state is applied again. Observers facing a note block are pulsed directly on left
 * clicks, note changes and custom block physics.
 */
package ia.core;

import ia.nms.block.BlockCompat;
import ia.nms.player.PlayerActions;
import ia.nms.redstone.ObserverAccess;
import ia.nms.world.BlockAccess;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Observer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Every handler here runs at MONITOR priority with ignoreCancelled, so it skips events an earlier
 * handler cancelled. Several of them still cancel the event themselves.
 */
public final class NoteBlockListener implements CustomListener {
    
    @Override
    public void register(Plugin plugin) {
        // Registers this object's handlers with the plugin through EventBus; nothing else is set
        // up here.
        EventBus.register(this, plugin);
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPhysics(final BlockPhysicsEvent e) {
        // Only note blocks are handled, and physics on a locked note block is not cancelled here.
        if (e.getBlock().getType() != Material.NOTE_BLOCK) {
            return;
        }
        
        if (isBlockLocked(e.getBlock())) {
            return;
        }
        
        // Physics is cancelled only when the block holds a stored custom block; plain note blocks
        // keep vanilla physics.
        final BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(e.getBlock());
        
        if (blockIdentifier.isCustomBlock(e.getBlock())) {
            e.setCancelled(true);
            
            final CustomBlock customBlock = CoreServices.get().getCustomBlock(
                    blockIdentifier.getId(e.getBlock()));
            // A stored id with no registered CustomBlock falls through to the pitch step below
            // instead of a state update.
            if (customBlock != null) {
                // Its state is set again on the next run of the scheduler because the block is
                // changed from inside its own physics event.
                Scheduler.runSync(() -> customBlock.updateState(e.getBlock(), false));
                
                // Observers facing this block are pulsed at once, even though the state is set
                // again later.
                updateAttachedObservers(e.getBlock());
                
                return;
            }
            
            // Let's process the note block pitch
            final NoteBlock noteBlock = (NoteBlock) e.getBlock().getBlockData();
            
            // Decrement the pitch, wrapping around to 24
            byte pitch = noteBlock.getNote().getId();
            // Note ids run from 0 to 24, so 0 becomes 24 and, for example, 7 becomes 6.
            if (pitch == 0) {
                pitch = (byte) 24;
            } else {
                --pitch;
            }
            
            noteBlock.setNote(new Note(pitch));
            // Writing with applyPhysics false keeps this change from setting off further physics
            // updates on the neighbours.
            e.getBlock().setBlockData(noteBlock, false);
        }
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onNotePlay(final NotePlayEvent e) {
        // A locked block plays its vanilla note, since the event is not cancelled.
        if (isBlockLocked(e.getBlock())) {
            return;
        }
        
        // Custom blocks make no sound: the event is cancelled and nothing is played.
        if (CoreServices.isCustomBlock(e.getBlock())) {
            e.setCancelled(true);
            return;
        }
        
        // The sound and particle are played manually below
        e.setCancelled(true);
        
        // The block below the note block, which decides the instrument
        final Block below = e.getBlock().getRelative(BlockFace.DOWN);
        
        // Process the bukkit note block and custom instrument
        final NoteBlock realNoteBlock = (NoteBlock) e.getBlock().getBlockData();
        
        // When no instrument is stored, applyInstrumentFrom stores the one given by the block
        // below and writes piano into the data, so later plays take the stored path. The data read
        // above is used only for its pitch.
        final BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(e.getBlock());
        
        // Get the stored instrument if it exists, otherwise get the one from the block below
        // and apply it to the real note block
        final byte instrument = blockIdentifier.hasInstrument(e.getBlock()) ?
                blockIdentifier.getInstrumentOr(e.getBlock(), (byte) 0) :
                applyInstrumentFrom(e.getBlock(), below);
        
        // Now let's play the note using the instrument and pitch
        playNoteEffects(e.getBlock(), realNoteBlock, instrument);
        
        // Reset the block's instrument to piano
        resetInstrument(e.getBlock());
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPlayerInteract(final PlayerInteractEvent e) {
        if (e.getClickedBlock() == null || e.getClickedBlock().getType() != Material.NOTE_BLOCK) {
            return;
        }
        
        // If another handler denied either the block or the item use, the click is left alone.
        if (e.useInteractedBlock() == Event.Result.DENY || e.useItemInHand() == Event.Result.DENY) {
            return;
        }

        // A left click only pulses the observers; the event is not cancelled and the pitch is not
        // changed.
        if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            // Notify the observers about the left click
            updateAttachedObservers(e.getClickedBlock());
        } else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            final boolean rightClicked = !(e.useItemInHand() == Event.Result.DENY);

            // Cancelled before the lock check, so vanilla does not act on this right click even on
            // a locked block. Any note change comes from handleNoteInteract.
            e.setCancelled(true);

            if (isBlockLocked(e.getClickedBlock())) {
                return;
            }

            // Sneaking or clicking a custom block: treat the click as an item use
            if (e.getPlayer().isSneaking() || CoreServices.get().getBlockIdentifier(e.getClickedBlock()).isCustomBlock(e.getClickedBlock())) {
                // Both hands are tried in turn, main hand first, each passing its own stack and
                // slot.
                handleItemUse(e.getPlayer().getInventory().getItemInMainHand(), e, EquipmentSlot.HAND, rightClicked);
                handleItemUse(e.getPlayer().getInventory().getItemInOffHand(), e, EquipmentSlot.OFF_HAND, rightClicked);
                return;
            }
            
            // A plain right click on a vanilla note block raises its pitch by one through
            // cycleNote and pulses its observers.
            handleNoteInteract(e, true);
        }
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockBreak(final BlockBreakEvent e) {
        if (EventBus.shouldIgnore(e)) {
            return;
        }
        
        final Block block = e.getBlock();
        
        if (block.getType() == Material.NOTE_BLOCK) {
            // Outside survival, the stored data for the note block is dropped and the block above
            // is not looked at.
            if (e.getPlayer().getGameMode() != GameMode.SURVIVAL) {
                CoreServices.get().getBlockIdentifier(block).removeBlock(block);
                return;
            } else {
                // In survival, a broken custom block returns here too, and its stored data is not
                // removed by this handler.
                if (CoreServices.isCustomBlock(block)) {
                    return;
                }
            }
        }
        
        // Handle a note block sitting on top of the broken block
        if (block.getRelative(BlockFace.UP).getType() == Material.NOTE_BLOCK) {
            final Block upperBlock = block.getRelative(BlockFace.UP);
            
            // A custom block resting on the broken block gets its state again, unless its
            // location is locked.
            if (CoreServices.isCustomBlock(upperBlock) && !CoreServices.isLocked(upperBlock.getLocation())) {
                // removeCustomBlock applies the stored CustomBlock's state to the block above
                // again, and then the updater is refreshed at the broken block's location.
                removeCustomBlock(upperBlock);
                
                CoreServices.get().updater.refresh(e.getBlock().getLocation());
                return;
            }
            // A locked custom block takes no instrument either.
            if (CoreServices.isCustomBlock(upperBlock)) {
                return;
            }
            
            // Store piano as the instrument of the note block above
            CoreServices.get().getBlockIdentifier(upperBlock).setInstrument(upperBlock, Instrument.PIANO.ordinal());
        }
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPlace(final BlockPlaceEvent e) {
        if (EventBus.shouldIgnore(e)) {
            return;
        }
        
        // Any placement under a note block refreshes the updater there, even for players with
        // bypass.
        if (e.getBlock().getRelative(BlockFace.UP).getType() == Material.NOTE_BLOCK) {
            CoreServices.get().updater.refresh(e.getBlock().getLocation());
        }
        
        // Players with bypass skip the rest: no instrument is stored and the fresh note block
        // check is not made.
        if (BlockHelper.hasBypass(e.getPlayer())) {
            return;
        }
        
        final Block placedBlock = e.getBlockPlaced();
        
        // BLOCK BELOW logic
        final boolean isNoteBlock = placedBlock.getType() == Material.NOTE_BLOCK;
        
        if (isNoteBlock) {
            final BlockIdentifier region = CoreServices.get().getBlockIdentifier(e.getBlock());
            
            if (region.isCustomBlock(e.getBlock())) {
                // onBlockPlaceProtect cancels this placement.
                return;
            }
            
            final NoteBlock noteBlock = (NoteBlock) placedBlock.getBlockData();
            
            // A note block placed from another item that does not look freshly placed loses any
            // stored data. It stops here, before the block above is looked at.
            if (!canPlaceNoteBlock(placedBlock, e.getItemInHand(), noteBlock)) {
                clearCustomData(placedBlock);
                return;
            }
            
            final Block belowBlock = e.getBlock().getRelative(BlockFace.DOWN);
            
            // The new block takes its instrument from whatever lies under it, and its data is set
            // to piano.
            applyInstrumentFrom(placedBlock, belowBlock);
        }
        
        // ABOVE BLOCK LOGIC
        final Block aboveBlock = e.getBlock().getRelative(BlockFace.UP);
        
        // Note Block logic
        if (aboveBlock.getType() == Material.NOTE_BLOCK) {
            // Set the state of the custom block above again one tick later
            if (CoreServices.isCustomBlock(aboveBlock)) {
                Scheduler.runLater(() -> removeCustomBlock(aboveBlock), 1);
            } else {
                // A plain note block above now sits on the placed block, so its stored instrument
                // is taken from that block.
                applyInstrumentFrom(aboveBlock, placedBlock);
            }
        }
    }
    
    /**
     * Places or uses the stack in one hand as if the note block were an ordinary block, targeting
     * the block next to the clicked face. A null or air stack does nothing. Custom items need
     * build rights there and no overlap with the player. Custom block items go through the
     * placement service, and other custom block-type items only fire a BlockPlaceEvent. Vanilla
     * items go through applyItemUse; for block items, that happens only after a
     * CustomBlockPlaceEvent.
     */
    private void handleItemUse(final ItemStack item, final PlayerInteractEvent e, final EquipmentSlot hand, final boolean rightClicked) {
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        
        final Block relative = e.getClickedBlock().getRelative(e.getBlockFace());
        final ItemInfo itemInfo = new ItemInfo(item);
        
        if (itemInfo.isCustom()) {
            if (BlockUtils.canBuild(relative, e.getPlayer()) && !BlockUtils.intersects(e.getPlayer(), relative)) {
                if (itemInfo.isCustomBlock()) {
                    // Targets that BlockCompat does not support are skipped before any placement
                    // attempt.
                    if (!BlockCompat.isSupported(relative)) {
                        return;
                    }
                    
                    final PlacementResult result = CoreServices.get().placement.tryPlace(
                            e.getPlayer(), item, relative, e.getClickedBlock(), false);
                    
                    if (result == PlacementResult.PLACED) {
                        if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
                            // One item is taken from the stack on success unless the player is in
                            // creative, so a stack of 5 becomes 4.
                            item.setAmount(item.getAmount() - 1);
                        }
                        
                        // This will feel weird without swinging the player's arm.
                        if (e.getPlayer().isSneaking() && e.getClickedBlock().getType() == Material.NOTE_BLOCK) {
                            PlayerActions.swingArm(e.getPlayer(), hand);
                        }
                        
                        BlockUtils.afterPlace(relative, e.getPlayer(), e.getClickedBlock(), item);
                    }
                } else if (itemInfo.isCustom()) {
                    // Fire a BlockPlaceEvent so other plugins can react to it
                    if (item.getType().isBlock()) {
                        // The canBuild argument is true, so the fired event starts out allowed.
                        EventBus.callEvent(new BlockPlaceEvent(
                                relative,
                                relative.getState(),
                                e.getClickedBlock(),
                                item,
                                e.getPlayer(),
                                true,
                                hand));
                    }
                }
            }
        } else {
            // Vanilla items are not used at all while EventBus reports it is disabled.
            if (EventBus.isDisabled()) {
                return;
            }
            
            if (item.getType().isBlock()) {
                final CustomBlockPlaceEvent placeEvent = new CustomBlockPlaceEvent(
                        relative,
                        relative.getState(),
                        e.getClickedBlock(),
                        item,
                        e.getPlayer(),
                        rightClicked
                );
                
                // The item is only used if the event passes
                if (EventBus.callEvent(placeEvent)) {
                    PlayerActions.applyItemUse(e.getPlayer(), item, hand, e.getClickedBlock(), e.getBlockFace());
                }
            } else {
                PlayerActions.applyItemUse(e.getPlayer(), item, hand, e.getClickedBlock(), e.getBlockFace());
            }
        }
    }
    
    /**
     * Changes the pitch of a vanilla note block for one click and pulses its observers. Off-hand
     * events return at once, so a click that fires for both hands changes the note only once. With
     * checkCustom true, blocks holding a stored custom block are skipped.
     */
    public void handleNoteInteract(PlayerInteractEvent e, boolean checkCustom) {
        if (e.getHand() == EquipmentSlot.OFF_HAND) {
            return;
        }

        Block block = e.getClickedBlock();
        if (block.getType() != Material.NOTE_BLOCK) {
            return;
        }

        if (checkCustom) {
            // Prevent updating custom note blocks
            if (CoreServices.get().getBlockIdentifier(block).isCustomBlock(block)) {
                return;
            }
        }

        cycleNote(block, e.getAction(), true);

        // Updates observers when the note changes to trigger surrounding redstone activity
        updateAttachedObservers(block);
    }

    /**
     * Cancels placing a note block where a custom block is stored.
     *
     * @param e
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPlaceProtect(BlockPlaceEvent e) {
        if (EventBus.shouldIgnore(e)) {
            return;
        }
        if (BlockHelper.hasBypass(e.getPlayer())) {
            return;
        }
        Block placed = e.getBlock();
        // Only a note block placed where the identifier already stores a custom block is
        // cancelled.
        if (placed.getType() == Material.NOTE_BLOCK) {
            BlockIdentifier identifier = CoreServices.get().getBlockIdentifier(placed);
            if (identifier.isCustomBlock(placed)) {
                e.setCancelled(true);
            }
        }
    }
    
    /**
     * Pulses each observer next to the block that is watching it. An observer at noteBlock plus
     * face watches noteBlock only when its facing is the opposite of face; the observer above
     * (face UP), for example, must face DOWN. Such an observer is set powered and updated through
     * ObserverAccess straight away.
     */
    private void updateAttachedObservers(Block noteBlock) {
        for (BlockFace face : BlockFaces.NEIGHBORS) {
            Block relative = noteBlock.getRelative(face);
            
            if (relative.getType() == Material.OBSERVER) {
                if (((Observer) relative.getBlockData()).getFacing().getOppositeFace().equals(face)) {
                    ObserverAccess.get().setPowered(relative, true);
                    ObserverAccess.get().updateObserver(relative);
                }
            }
        }
    }
    
    /**
     * Sends the note to every player BlockUtils returns within 48 of the block. The sound plays at
     * the block's corner location with the given instrument and the data's pitch. One NOTE
     * particle appears at the centre.
     */
    private void playNoteEffects(Block noteBlock, NoteBlock noteData, byte instrument) {
        // Center of the block, used for the particle
        final Location center = BlockUtils.getCenter(noteBlock);
        final Instrument type = Instrument.getByType(instrument);
        final Location location = noteBlock.getLocation();
        final Note note = noteData.getNote();
        
        for (Player player : (List<Player>) BlockUtils.getNearbyPlayers(location, 48)) {
            player.playNote(location, type, note);
            player.spawnParticle(Particle.NOTE, center, 1);
        }
    }
    
    /**
     * Sets the next pitch, stores an instrument if none is stored and, when asked, fires a
     * NotePlayEvent, returning the written data. A right click adds one and wraps past 24, so 10
     * becomes 11 and 24 becomes 0; any other action keeps the pitch and only rewrites it.
     */
    private NoteBlock cycleNote(Block block, Action action, boolean callEvent) {
        NoteBlock blockData = (NoteBlock) block.getBlockData();
        
        int nextPitch = blockData.getNote().getId();
        
        // Only move up on right click
        if (action == Action.RIGHT_CLICK_BLOCK) {
            ++nextPitch;
        }
        
        if (nextPitch > 24) {
            nextPitch = 0;
        }
        
        // The data is forced to piano before it is written, so the stored instrument is the only
        // real one.
        blockData.setInstrument(Instrument.PIANO);
        blockData.setNote(new Note(nextPitch));
        BlockAccess.get().setNote(block, blockData, true);
        
        final BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(block);
        
        // An instrument already stored is kept; otherwise the one given by the block below is
        // stored by its ordinal.
        if (!blockIdentifier.hasInstrument(block)) {
            // We only want to set this if there isn't already an instrument set
            final Block belowBlock = block.getRelative(BlockFace.DOWN);
            final Instrument instrument = InstrumentUtils.instrumentOf(belowBlock);
            
            blockIdentifier.setInstrument(block, instrument.ordinal());
        }
        
        if (callEvent) {
            // The event carries the piano instrument from the data, not the stored one. If it
            // reaches onNotePlay, that handler plays the stored instrument instead.
            EventBus.callEvent(new NotePlayEvent(
                    block, blockData.getInstrument(), blockData.getNote()
            ));
        }
        
        return blockData;
    }
    
    /**
     * Looks up the instrument given by base, stores its type byte for block and sets block's data
     * to piano. The byte is returned so onNotePlay can play it at once.
     */
    private byte applyInstrumentFrom(final Block block, final Block base) {
        final Instrument instrument = InstrumentUtils.instrumentOf(base);
        final byte type = instrument.getType();
        
        setInstrumentType(block, type);
        
        return type;
    }
    
    /**
     * Moves the instrument currently in the block data into storage by its type byte, then writes
     * piano back into the data without physics.
     */
    private void syncInstrument(final Block block) {
        final NoteBlock noteBlock = (NoteBlock) block.getBlockData();
        final BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(block);
        
        blockIdentifier.setInstrument(block, noteBlock.getInstrument().getType());
        
        noteBlock.setInstrument(Instrument.PIANO);
        block.setBlockData(noteBlock, false);
    }
    
    /**
     * Stores a type given by the caller, then writes piano into the data without physics.
     */
    private void setInstrumentType(final Block block, final byte type) {
        final BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(block);
        
        blockIdentifier.setInstrument(block, type);
        
        final NoteBlock blockData = (NoteBlock) block.getBlockData();
        blockData.setInstrument(Instrument.PIANO);
        block.setBlockData(blockData, false);
    }
    
    /**
     * Writes piano into the data without physics; storage is not touched.
     */
    private void resetInstrument(final Block block) {
        final NoteBlock blockData = (NoteBlock) block.getBlockData();
        blockData.setInstrument(Instrument.PIANO);
        block.setBlockData(blockData, false);
    }
    
    /**
     * Same write as resetInstrument, but after delay ticks, reading the block data at that later
     * time.
     */
    private void resetInstrumentLater(final Block block, final long delay) {
        Scheduler.runLater(() -> {
            final NoteBlock blockData = (NoteBlock) block.getBlockData();
            blockData.setInstrument(Instrument.PIANO);
            block.setBlockData(blockData, false);
        }, delay);
    }
    
    /**
     * Reapplies the state of the CustomBlock stored for block; a stored id with no registered
     * CustomBlock does nothing.
     */
    private void removeCustomBlock(final Block block) {
        final BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(block);
        final CustomBlock customBlock = CoreServices.get().getCustomBlock(blockIdentifier.getId(block));
        
        if (customBlock == null) {
            return;
        }
        
        customBlock.updateState(block, false);
    }
    
    /**
     * Any note block item passes. For any other item, the placed data must look like a fresh note
     * block: the same instrument the block below gives, and pitch 0. With pitch 3, for example, it
     * returns false and onBlockPlace clears the stored data.
     */
    private static boolean canPlaceNoteBlock(Block placedBlock,
                                             ItemStack item,
                                             NoteBlock noteBlock) {
        if (item.getType() == Material.NOTE_BLOCK) {
            return true;
        }
        
        final Block belowBlock = placedBlock.getRelative(BlockFace.DOWN);
        final Instrument instrument = InstrumentUtils.instrumentOf(belowBlock);
        
        return noteBlock.getInstrument() == instrument
                && noteBlock.getNote().getId() == (byte) 0;
    }
    
    /**
     * True when the identifier for this block reports it as locked; callers then leave the block
     * alone.
     */
    private static boolean isBlockLocked(Block block) {
        return CoreServices.get().getBlockIdentifier(block).isLocked(block);
    }
    
    /**
     * Drops whatever the identifier stores for this block.
     */
    private static void clearCustomData(final Block block) {
        CoreServices.get().getBlockIdentifier(block).removeBlock(block);
    }
}
