// Stand-in for the Paper API's com.destroystokyo.paper.event.block.TNTPrimeEvent (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;

/** A TNT block is about to be primed; cancelling keeps it a block. */
public class TNTPrimeEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final PrimeReason reason;
    private final Entity primerEntity;
    private boolean cancelled;

    public TNTPrimeEvent(Block theBlock, PrimeReason reason, Entity primerEntity) {
        super(theBlock);
        this.reason = reason;
        this.primerEntity = primerEntity;
    }

    public PrimeReason getReason() { return reason; }
    public Entity getPrimerEntity() { return primerEntity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public enum PrimeReason {
        EXPLOSION, FIRE, ITEM, PROJECTILE, REDSTONE
    }
}
