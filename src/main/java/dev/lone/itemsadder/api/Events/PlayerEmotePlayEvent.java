/*
 * A cancellable Bukkit event carrying the name of the emote about to play. Listeners may set the
 * flag, and the code that fires the event reads isCancelled afterwards.
 */
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player is about to play an emote; cancelled, the emote does not play.
 */
public class PlayerEmotePlayEvent extends PlayerEvent implements Cancellable {
    /**
     * Shared by every instance; getHandlers and getHandlerList both return it, as Bukkit requires.
     */
    private static final HandlerList handlers = new HandlerList();
    private final String emoteName;
    /**
     * Starts false, so the emote plays unless some listener calls setCancelled(true).
     */
    private boolean cancelled;

    public PlayerEmotePlayEvent(Player player, String emoteName) {
        super(player);
        this.emoteName = emoteName;
    }

    public String getEmoteName() {
        return emoteName;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
