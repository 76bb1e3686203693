package dev.lone.itemsadder.api.Events;

import ia.core.CustomBlock;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A player right-clicks a custom block; cancelling it cancels the click.
 */
public class CustomBlockInteractEvent extends PlayerEvent implements Cancellable {
    /**
     * One HandlerList shared by every instance, found by Bukkit through getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();
    /**
     * The custom block clicked.
     */
    public final CustomBlock internal;
    private final ItemStack item;
    /**
     * Starts false. ProtectionPlugins reads this flag to decide whether a trade machine may be
     * used.
     */
    private boolean cancelled;

    public CustomBlockInteractEvent(Player player, ItemStack item, CustomBlock internal) {
        super(player);
        this.item = item;
        // Kept as given; the event never looks the block up again.
        this.internal = internal;
    }

    /**
     * The item in the clicking hand, null for an empty hand.
     */
    public ItemStack getItem() {
        return item;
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
