// Stand-in for the Paper API's com.destroystokyo.paper.event.block.BlockDestroyEvent (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;

/** The game is about to destroy a block (e.g. a plant whose soil is gone), dropping its items; cancelled, it stays. */
public class BlockDestroyEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    /**
     * This stub has no setWillDrop; Paper's event can also keep the drops without cancelling.
     */
    public BlockDestroyEvent(Block block) { super(block); }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
