// Stand-in for Paper's com.destroystokyo.paper.event.block.BlockDestroyEvent (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;

/** The world (not a player) destroys a block, e.g. one that lost its support; cancelled, the block stays. */
public class BlockDestroyEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final BlockData newState;
    private final boolean willDrop;
    private boolean cancel;

    public BlockDestroyEvent(Block block, BlockData newState, boolean willDrop) {
        super(block);
        this.newState = newState;
        this.willDrop = willDrop;
    }

    public BlockData getNewState() { return newState.clone(); }
    public boolean willDrop() { return willDrop; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
