/*
 * A cancellable Bukkit event about a player breaking a custom block. Every instance shares the one
 * static HandlerList, and the cancelled flag starts false and is read back by the code that fires
 * the event.
 */
package dev.lone.itemsadder.api.Events;

import ia.core.CustomBlock;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player finished mining a custom block; cancelling it keeps the block.
 */
public class CustomBlockBreakEvent extends PlayerEvent implements Cancellable {
    /**
     * Bukkit finds an event's listeners through the static getHandlerList, so getHandlers must
     * return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    public CustomBlockBreakEvent(Player player, Block block, CustomBlock internal) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
